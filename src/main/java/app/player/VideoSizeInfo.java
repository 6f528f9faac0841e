package app.player;

public final class VideoSizeInfo {
}
