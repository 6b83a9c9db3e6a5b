package com.plugin.base.interfaces

/**
 * Sends events to subscribers; sticky is the default when no flag is given.
 */
interface IEventMethods {

    /**
     * 发送一个消息
     * @param event 事件或消息
     * @param isSticky 是否粘性事件
     * 1、粘性事件：有订阅者处理后，不再传递给后面的订阅者，直接返回
     * 2、不是粘性事件：按订阅列表顺序依次交给所有订阅者
     */
     fun <T : Any> sendMessage(event: T, isSticky: Boolean = true)

}
