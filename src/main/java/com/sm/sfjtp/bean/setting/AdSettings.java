/*
 * Models the ad configuration as a tree: a top-level enable flag and three sections (score
 * activity, download and splash), with a force block one level below splash. Every section getter
 * builds an empty section on first access and keeps it. A chain such as
 * getSplashAd().getForce().isEnable() therefore never meets a null section, and it yields false
 * until values are set. The nested types are inner classes created through their enclosing
 * instance. Unset flags are false, ints are 0 and messages are null.
 */
package com.sm.sfjtp.bean.setting;

public class AdSettings {

    /**
     * Master switch. Each section keeps its own flag, and nothing here combines them, so this
     * value and a section's flag are read independently.
     */
    boolean enable;
    ScoreActivity scoreActivity;
    DownloadAd downloadAd;
    SplashAd splashAd;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public ScoreActivity getScoreActivity() {
        if (scoreActivity == null) {
            scoreActivity = new ScoreActivity();
        }
        return scoreActivity;
    }

    public void setScoreActivity(ScoreActivity scoreActivity) {
        this.scoreActivity = scoreActivity;
    }

    public DownloadAd getDownloadAd() {
        if (downloadAd == null) {
            downloadAd = new DownloadAd();
        }
        return downloadAd;
    }

    public void setDownloadAd(DownloadAd downloadAd) {
        this.downloadAd = downloadAd;
    }

    public SplashAd getSplashAd() {
        if (splashAd == null) {
            splashAd = new SplashAd();
        }
        return splashAd;
    }

    public void setSplashAd(SplashAd splashAd) {
        this.splashAd = splashAd;
    }

    /**
     * Download section with a flag, a minimum record count and a message; minRecords is 0 until
     * set, and the setter accepts any int.
     */
    public class DownloadAd {
        boolean enable;
        int minRecords;
        String msg;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public int getMinRecords() {
            return minRecords;
        }

        public void setMinRecords(int minRecords) {
            this.minRecords = minRecords;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * Score-activity section with a flag, a pattern string, an int duration and a message. Nothing
     * here interprets the pattern or fixes the duration's unit.
     */
    public class ScoreActivity {
        boolean enable;
        String pattern;
        int duration;
        String msg;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getPattern() {
            return pattern;
        }

        public void setPattern(String pattern) {
            this.pattern = pattern;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * Splash section whose force sub-block, like the outer sections, is created empty on the first
     * getForce call and then reused.
     */
    public class SplashAd {
        boolean enable;
        Force force;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public Force getForce() {
            if (force == null) {
                force = new Force();
            }
            return force;
        }

        public void setForce(Force force) {
            this.force = force;
        }

        /**
         * Forced-splash values; frequency starts at 0, and its setter stores any int without a
         * range check.
         */
        public class Force {
            boolean enable;
            int frequency;
            String msg;

            public boolean isEnable() {
                return enable;
            }

            public void setEnable(boolean enable) {
                this.enable = enable;
            }

            public int getFrequency() {
                return frequency;
            }

            public void setFrequency(int frequency) {
                this.frequency = frequency;
            }

            public String getMsg() {
                return msg;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }
        }
    }
}
