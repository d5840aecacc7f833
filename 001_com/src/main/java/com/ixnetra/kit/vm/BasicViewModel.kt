package com.ixnetra.kit.vm

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

abstract class BasicViewModel : ViewModel() {

    /**
     * Observable for data binding.
     */
    val isLoading = ObservableBoolean()

    val toastLiveData = MutableLiveData<String>()

}
