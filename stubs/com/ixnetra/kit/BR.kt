/*
 * Stand-in for the BR class that the data-binding compiler makes from the item layouts'
 * variables (that compiler is not served): one id per variable the adapters bind.
 */
package com.ixnetra.kit

object BR {
    const val adapter = 1
    const val item = 2
    const val position = 3
    const val vm = 4
}
