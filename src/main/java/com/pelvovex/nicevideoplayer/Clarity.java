package com.pelvovex.nicevideoplayer;

/**
 * One quality of a video: its grade label, a size note and the URL to play.
 */
public class Clarity {
    public final String grade;
    public final String p;
    public final String videoUrl;

    public Clarity(String grade, String p, String videoUrl) {
        this.grade = grade;
        this.p = p;
        this.videoUrl = videoUrl;
    }
}
