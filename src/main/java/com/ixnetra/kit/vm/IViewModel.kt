package com.ixnetra.kit.vm

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import java.lang.reflect.ParameterizedType

private const val KEY_VIEW_MODEL = "key.IViewModel"

/**
 * @describe AppCompatActivity 和 Fragment 的 ViewModel 接口
 *
 * 1. 如果请求 ViewModel 则返回 类为 [InharntVmClass] 的 ViewModel，如果不存在则会创建
 * 2. [InharntVmClass] ViewModel 通过 [viewModel] 进行获取或创建
 * 3. Fragment 默认是绑定到 Fragment 本身的，如果需要绑定给 Activity 则修改 [isStoreOnActivity] 为 true
 */
interface IViewModel<out InharntVmClass : ViewModel> {

    val viewModel: InharntVmClass
        get() {

            // 如果是 IStore 则尝试获取已保存的 ViewModel
            if (this is IStore) {
                // A cached instance is returned before any reflection, so isStoreOnActivity and
                // getFactoryProducer only take effect on the first call.
                getTag<Any>(KEY_VIEW_MODEL)?.let { vm ->
                    @Suppress("UNCHECKED_CAST")
                    return vm as InharntVmClass
                }
            }

            // Only interfaces declared directly on this class are scanned, so implementing
            // IViewModel through a superclass leaves nothing to find and throws here.
            val type =
                this::class.java.genericInterfaces.firstOrNull { t ->
                    // 找到实现的 IViewModel 泛型接口，后拿到泛型接口中的第一个参数类型
                    t.toString().contains(IViewModel::class.java.name)
                } as ParameterizedType

            // The first type argument must be a concrete class; a type variable or a generic
            // ViewModel type fails this cast.
            @Suppress("UNCHECKED_CAST")
            val vmClass: Class<out ViewModel> =
                type.actualTypeArguments[0] as Class<out ViewModel>

            val viewModelStore: ViewModelStore
            val viewModelFactory: ViewModelProvider.Factory
            when (this) {
                is Fragment -> {
                    // requireActivity throws if the Fragment is not attached yet.
                    if (this.isStoreOnActivity()) {
                        // 获取 Activity ViewModel
                        val activity = requireActivity()
                        viewModelStore = activity.viewModelStore
                        viewModelFactory = activity.defaultViewModelProviderFactory
                    } else {
                        // 获取 Fragment ViewModel
                        viewModelStore = this.viewModelStore
                        viewModelFactory = defaultViewModelProviderFactory
                    }
                }

                is AppCompatActivity -> {
                    viewModelStore = this.viewModelStore
                    viewModelFactory = defaultViewModelProviderFactory
                }

                else -> throw IllegalArgumentException("")
            }

            // A non-null factory replaces the default one, but is only used when the store holds
            // no instance of vmClass.
            val factory = this.getFactoryProducer() ?: viewModelFactory

            // 存在 ViewModel 则返回，不存在则用工厂生产一个
            @Suppress("UNCHECKED_CAST")
            val returnViewModel =
                ViewModelProvider(viewModelStore, factory)[vmClass] as InharntVmClass

            // 如果是 IStore 则 设置 return Key 后的 值
            if (this is IStore) {
                setTagIfAbsent(KEY_VIEW_MODEL, returnViewModel)
            }
            return returnViewModel
        }

    /**
     * 是否为以 Activity 为复用的 VM，默认 false
     */
    fun isStoreOnActivity(): Boolean {
        return false
    }

    /**
     * View Model Factory
     */
    fun getFactoryProducer(): ViewModelProvider.Factory? {
        return null
    }
}
