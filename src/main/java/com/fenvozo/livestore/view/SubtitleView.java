/*
 * A TextView that shows SRT subtitles in step with a MediaPlayer. setSubSource downloads and
 * parses a subtitle file into a TreeMap of cues keyed by start time in milliseconds. While the
 * view is attached, run polls the player every 300 ms and displays the cue that fits the current
 * position. No text changes until both setPlayer and setSubSource have supplied a player and cues;
 * until then run only reschedules itself.
 */
package com.fenvozo.livestore.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implements Runnable so the view can post itself as its own polling task.
 */
public class SubtitleView extends TextView implements Runnable {
    public MediaPlayer player;
    public TreeMap<Long, Cue> cues;

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(MediaPlayer player) {
        this.player = player;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starts the polling loop; run reposts itself each time, so this one post keeps it going.
        postDelayed(this, 300);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending callback is the only thing that ends the self-reposting loop.
        removeCallbacks(this);
    }

    @Override
    public final void run() {
        if (player != null) {
            if (cues != null) {
                String text = "";
                long currentPosition = player.getCurrentPosition();
                // Entries come in ascending start order, so once a cue starts after the position
                // no later cue can apply. Ended cues are skipped, and among active cues the last
                // one wins. Example: cues 1000–3000 and 2500–4000 at position 2700 show the second
                // cue, at 3500 also the second, and at 4200 neither, so the text is cleared.
                for (Map.Entry<Long, Cue> entry : cues.entrySet()) {
                    if (currentPosition < entry.getKey())
                        break;
                    // If this cue is clearly in the past, skip it
                    if (currentPosition >= entry.getValue().endTime)
                        continue;
                    text = entry.getValue().text;
                }
                setText(text);
            }
        }

        postDelayed(this, 300);
    }

    /**
     * Downloads and parses synchronously, so the calling thread blocks until the whole file is
     * read. On any exception the map stays null, cues becomes null, and run stops changing the
     * text, leaving whatever was last shown.
     */
    public void setSubSource(String url) {
        InputStream inputStream = null;
        TreeMap<Long, Cue> map = null;
        try {
            inputStream = ((HttpURLConnection) new URL(url).openConnection()).getInputStream();
            map = parseSrt(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        this.cues = map;
    }

    /**
     * Each block is an index line, which is read and discarded, then a time line, then text lines
     * up to a blank line or the end of the file. Every text line keeps a trailing newline. If two
     * blocks share a start time, the later one replaces the earlier.
     */
    public static TreeMap<Long, Cue> parseSrt(InputStream is) throws IOException {
        String line;
        LineNumberReader r = new LineNumberReader(new InputStreamReader(is, "UTF-8"));
        TreeMap<Long, Cue> cues = new TreeMap<Long, Cue>();
        while ((line = r.readLine()) != null) {
            // Extra blank lines between blocks or at the end are skipped, so a block starts at
            // its index line.
            if (line.trim().equals(""))
                continue;
            String time = r.readLine();
            String text = "";
            while ((line = r.readLine()) != null) {
                if (line.trim().equals(""))
                    break;
                text = text + line + "\n";
            }
            // A block that has no "-->" or no time line throws here. setSubSource catches this and
            // ends with no cues.
            long start = parseTimestamp(time.split("-->")[0]), end = parseTimestamp(time.split("-->")[1]);
            cues.put(start, new Cue(end, text));
        }
        return cues;
    }

    /**
     * Expects HH:MM:SS,mmm and trims each field, so spaces around "-->" do no harm. Example:
     * "00:01:02,500" gives 60000 + 2000 + 500 = 62500 ms.
     */
    public static long parseTimestamp(String s) {
        long hr = Long.parseLong(s.split(":")[0].trim()), min = Long.parseLong(s.split(":")[1].trim()), sec = Long.parseLong(s.split(":")[2].split(",")[0].trim()), mil = Long.parseLong(s.split(":")[2].split(",")[1].trim());
        return hr * 60 * 60 * 1000 + min * 60 * 1000 + sec * 1000 + mil;
    }

    /**
     * Holds the end time and text of one cue; its start time is the map key.
     */
    public static final class Cue {
        public String text;
        public long endTime;

        public Cue(long endTime, String text) {
            this.endTime = endTime;
            this.text = text;
        }
    }
}
