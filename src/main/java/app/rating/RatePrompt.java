/*
 * Decides from stored string preferences whether to show a rating prompt. Prompts must still be
 * enabled, enough days must have passed since install and since the last prompt, and the launch
 * count must exceed the threshold.
 */
package app.rating;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RatePrompt {

    public static final RatePromptCompanion Companion = new RatePromptCompanion(null);

    public static final class RatePromptCompanion {

        public RatePromptCompanion(DefaultConstructorMarker marker) {
        }

        public final boolean shouldShowRate() {
            // parseBoolean is true only for "true" in any letter case. The "TRUE" default keeps
            // prompts on until SHOW_RATE holds some other value.
            boolean showRate = Boolean.parseBoolean(Prefs.Companion.getString(null, "SHOW_RATE", "TRUE"));
            if (!showRate) {
                return false;
            }
            long currentTimeMillis = System.currentTimeMillis();
            long installOn = Long.parseLong(Prefs.Companion.getString(null, "INSTALL_ON", "0"));
            // Wait this many days after install before the first prompt
            long installWait = RatePrompt.getLaunchThreshold() * 24 * 60 * 60 * 1000;
            if (currentTimeMillis < installOn + installWait) {
                return false;
            }
            // ...and the same number of days after the last prompt
            long lastShowWait = RatePrompt.getLaunchThreshold() * 24 * 60 * 60 * 1000;
            // LAST_SHOW_RATE defaults to the install time, so with no earlier prompt this check
            // repeats the install check. A non-numeric stored value makes parseLong throw
            // NumberFormatException.
            if (currentTimeMillis < Long.parseLong(Prefs.Companion.getString(null, "LAST_SHOW_RATE", String.valueOf(installOn))) + lastShowWait) {
                return false;
            }
            // The test is strict: with a threshold of 5, LAUNCH must be at least 6.
            if (Long.parseLong(Prefs.Companion.getString(null, "LAUNCH", "0")) > RatePrompt.getLaunchThreshold()) {
                return true;
            }
            return false;
        }
    }

    /**
     * This one value sets both the day count (5 days is 432,000,000 ms) and the launch count.
     */
    public static final int getLaunchThreshold() {
        return 5;
    }
}
