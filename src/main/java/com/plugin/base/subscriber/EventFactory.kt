/*
 * Process-wide publish/subscribe registry keyed by an event's exact class. register puts each
 * subscriber at the head of its class's list, sendMessage walks that list newest-first and may
 * stop at the first subscriber that consumes a sticky event, and unRegister drops one subscriber
 * or the whole class, removing emptied entries. Copy-on-write lists let delivery iterate a
 * snapshot while subscribers register or unregister.
 */
package com.plugin.base.subscriber

import com.plugin.base.interfaces.ISubscriber
import com.plugin.ui.utils.Logger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object EventFactory {

    private val subscriberMap = ConcurrentHashMap<Class<*>, CopyOnWriteArrayList<ISubscriber<*>>>()

    init {
        clear()
    }

    fun clear() {
        subscriberMap.clear()
        Logger.debug("已清空所有事件订阅")
    }

    fun <T> register(eventClass: Class<T>, subscriber: ISubscriber<T>) {
        val list = subscriberMap.getOrPut(eventClass) {
            CopyOnWriteArrayList()
        }
        Logger.debug("注册事件: ${eventClass.simpleName}, 订阅者: $subscriber")

        // 新注册的订阅者排在最前面，优先处理
        list.remove(subscriber)
        list.add(0, subscriber)
    }

    fun <T : Any> sendMessage(event: T, isSticky: Boolean = true) {
        // Lookup uses the runtime class exactly, so a subscriber registered for a supertype won't
        // receive subclass events.
        val subscribers = subscriberMap[event::class.java] ?: return
        Logger.debug("发送事件: $event\n是否粘性事件: $isSticky\n订阅者数量: ${subscribers.size}\n$subscribers")

        for (subscriber in subscribers) {
            try {
                @Suppress("UNCHECKED_CAST")
                val typedSubscriber = subscriber as? ISubscriber<T>
                if (typedSubscriber == null) {
                    Logger.error("订阅者类型不匹配 , ${event::class.java.name}")
                    continue
                }
                val isConsumed = typedSubscriber.onSubscriber(event)

                if (isConsumed) {
                    // Example: registering A then B gives [B, A]; if B consumes a sticky event A
                    // never sees it, otherwise A still does.
                    if (isSticky) {
                        Logger.debug("$subscriber 处理了粘性事件 $event")
                        return
                    }
                } else {
                    Logger.debug("$subscriber 订阅不处理 $event")
                }

            } catch (e: Exception) {
                Logger.error("事件处理异常: ${event::class.java.name}", e)
            }
        }


    }

    fun <T> unRegister(eventClass: Class<T>, subscriber: ISubscriber<T>? = null) {
        val list = subscriberMap[eventClass] ?: return
        // Null clears every subscriber of the class.
        if (subscriber == null) {
            subscriberMap.remove(eventClass)
            Logger.debug("取消事件订阅: ${eventClass.simpleName}, 已移除所有订阅者")
        } else {
            if (list.remove(subscriber)) {
                Logger.debug("取消注册事件: ${eventClass.simpleName}, 订阅者: $subscriber")
            }
            if (list.isEmpty()) {
                subscriberMap.remove(eventClass)
                Logger.debug("事件 ${eventClass.simpleName} 没有剩余订阅者，已从订阅表移除")
            } else {
                Logger.debug("事件 ${eventClass.simpleName} 剩余订阅者: $list")
            }
        }
    }
}
