package app.player;

/**
 * The host screen a PlayerEventListener reports to.
 */
public interface ActivityRef {
}
