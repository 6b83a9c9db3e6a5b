/*
 * Wraps an Intent in a new JobWorkItem on each call.
 */
package com.cynovia.merge;

import android.app.job.JobWorkItem;
import android.content.Intent;

public abstract class JobWorkItems {
    public static JobWorkItem newJobWorkItem(Intent intent) {
        return new JobWorkItem(intent);
    }
}
