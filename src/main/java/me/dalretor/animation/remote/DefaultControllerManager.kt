/*
 * Builds a Controller from a configuration section. Each child section except "__option__" becomes
 * a Tracker with its match, animations and transforms, and the trackers end up sorted by
 * descending priority. "combines" entries become conditional transforms on that tracker. "connect"
 * entries form a chain: the first animation joins the tracker, and each later one becomes its own
 * tracker with a transform leading to the next. Chain trackers are added to the controller before
 * their parent tracker, but the final sort reorders them all.
 */
package me.dalretor.animation.remote

import java.util.LinkedList
import me.dalretor.animation.api.controller.Controller
import me.dalretor.animation.api.controller.ControllerManager
import me.dalretor.animation.api.controller.Tracker
import me.dalretor.animation.api.controller.TrackerMatch
import me.dalretor.animation.common.DataContainer
import me.dalretor.animation.taboolib.common5.Coerce
import me.dalretor.animation.taboolib.library.configuration.ConfigurationSection
import me.dalretor.animation.taboolib.module.configuration.util.asMap
import me.dalretor.animation.taboolib.module.configuration.util.getMap

/**
 * 从配置构建Controller
 */
class DefaultControllerManager : ControllerManager() {

    private val ANIMATION_KEY = "animation"
    private val INTERVAL_KEY = "interval"

    override fun createItem(config: ConfigurationSection): Controller {
        val item = Controller(config)
        config.getKeys(false).filter {
            it!=("__option__")
        }.forEach {
            // Every key other than "__option__" must be a section, or the non-null assertion
            // throws.
            val node = config.getConfigurationSection(it)!!
            val condition = DataContainer().also { ct ->
                node.getMap("condition").forEach { (t, u) ->
                    ct.set(t as String, u)
                }
            }
            val match = TrackerMatch(
                node.getString("tracker"),
                condition,
                node.getInt("priority")
            )
            val animations = mutableListOf<String>()
            // "animation" may be one string or a list; any other type, or a missing key, adds
            // nothing.
            val value = node[ANIMATION_KEY]
            if(value is String) {
                animations.add(value)
            }else if(value is Collection<*>) {
                animations.addAll(value.map { it.toString() })
            }
            val tracker = Tracker(it, match, animations, mutableListOf())
            loadTransforms(node.getMapList("combines"), tracker)
            // Runs after loadTransforms has sorted, so a transform added by the connect chain is
            // appended after the sorted combines.
            loadBeforeTransforms(node.getMapList("connect"), tracker, item, match)
            item.trackers.add(
                tracker
            )
        }
        // The sort is stable, so trackers with equal priority keep their configuration order.
        if(item.trackers.size>1) item.trackers.sortByDescending {
            it.match.priority
        }
        return item
    }

    private fun loadTransforms(map: List<Map<*, *>>, tracker: Tracker) {
        map.forEach {
            val condition = DataContainer()
            // Condition keys must be strings and values non-null, or the cast or assertion throws.
            it["condition"]?.let { inner->
                inner.asMap()?.forEach { (t, u) ->
                    condition.set(t as String, DataContainer.unsafeData(u!!))
                }
            }
            tracker.transform.add(
                Controller.Transform(
                    it[INTERVAL_KEY]?.let { interval -> Coerce.toLong(interval) } ?: 2000L,
                    TrackerMatch(it, condition),
                    it["transform"]?.toString() ?: "",
                    it["action"]?.toString()
                )
            )
        }
        if(tracker.transform.size>1) tracker.transform.sortByDescending {
            it.match.priority
        }
    }

    private fun loadBeforeTransforms(
        map: List<Map<*, *>>,
        tracker: Tracker,
        controller: Controller,
        match: TrackerMatch
    ) {
        // Copies the list so polling consumes the copy, not the configuration's list.
        val queue = LinkedList<Map<*, *>>(map);

        // 添加初始动画到首个Tracker
        handleFirstElement(queue, tracker, match);

        // 处理逻辑
        handleRemainingElements(queue, controller, match);
    }

    private fun handleFirstElement(
        queue: LinkedList<Map<*, *>>,
        tracker: Tracker,
        match: TrackerMatch
    ) {
        if (queue.isEmpty()) return;

        val firstElement = queue.poll();  // 获取并移除第一个元素
        tracker.animations.add(getAnimation(firstElement) ?: ""); // 添加初始动画

        // 预览下个动画，添加到下个动画的转换
        val nextElement = queue.peek();
        // Example: connect [A, B with interval 500, C]. Here A joins this tracker with a transform
        // to B at 500. Later steps make tracker B with a transform to C at 2000, and tracker C
        // with none.
        if (nextElement != null) {
            val nextAnimation = getAnimation(nextElement);
            if (nextAnimation != null) {
                tracker.transform.add(
                    Controller.Transform(
                        getInterval(nextElement),
                        match,
                        nextAnimation,
                        null
                    )
                );
            }
        }
    }

    private fun handleRemainingElements(
        queue: LinkedList<Map<*, *>>,
        controller: Controller,
        match: TrackerMatch
    ) {
        while (queue.isNotEmpty()) {
            val element = queue.poll() ?: break;

            val animation = getAnimation(element);
            // Entries without an animation are skipped. The entry before such a gap also gets no
            // transform, so the chain breaks there.
            if (animation != null) {
                val newTracker = Tracker(
                    animation,  // 使用动画名称作为Tracker标识
                    TrackerMatch(null, DataContainer()),  // 默认Match
                    mutableListOf(animation),  // 绑定当前动画
                    mutableListOf()  // 默认转换列表
                );

                // 预览下个动画
                val nextElement = queue.peek();
                if (nextElement != null) {
                    val nextAnimation = getAnimation(nextElement);
                    if (nextAnimation != null) {
                        // The transform uses the parent tracker's match, not the new tracker's
                        // empty default match.
                        newTracker.transform.add(
                            Controller.Transform(
                                getInterval(nextElement),
                                match,
                                nextAnimation,
                                null
                            )
                        );
                    }
                }

                controller.trackers.add(newTracker);
            }
        }
    }

    private fun getAnimation(element: Map<*, *>): String? {
        return element[ANIMATION_KEY]?.toString();
    }

    private fun getInterval(element: Map<*, *>): Long {
        return element[INTERVAL_KEY]?.let { Coerce.toLong(it) } ?: 2000L;
    }



}
