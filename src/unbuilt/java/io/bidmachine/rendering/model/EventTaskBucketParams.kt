/*
 * Holds event tasks in pre, main and post lists, with an execution mode defaulting to Parallel.
 */
package io.bidmachine.rendering.model

class EventTaskBucketParams(
    val executionMode: ExecutionMode = ExecutionMode.Parallel,
    val tags: List<String> = emptyList(),
    val preTasks: List<EventTaskParams> = emptyList(),
    val postTasks: List<EventTaskParams> = emptyList(),
    val tasks: List<EventTaskParams> = emptyList(),
    val name: String = "",
)
