package com.selviza.cleantoolbox.util;

import java.util.Calendar;
import java.util.Date;

/** Time tool to get the real time */
public class TimeUtil {
    /**
     * 60 seconds times 1000 ms.
     */
    static final long ONE_MINUTE_IN_MILLIS=60000;

    /** Current time plus five minutes, in milliseconds */
    static public long getDateTime2Min() {
        Calendar date = Calendar.getInstance();
        long t= date.getTimeInMillis();
        // Adds five minutes: t = 1,000,000 gives 1,300,000.
        return (t + 5* ONE_MINUTE_IN_MILLIS);
    }

    static public Date getCurrentDateTime() {
        Calendar date = Calendar.getInstance();
        long t= date.getTimeInMillis();
        return new Date(t);
    }

}
