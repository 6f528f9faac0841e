/*
 * An empty final class that PlayerListener passes to onTimelineChanged, together with a reason
 * code.
 */
package app.player;

public final class TimelineEvent {
}
