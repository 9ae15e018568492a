/*
 * Gives each activity a coroutine scope that runs on the main thread and is torn down in
 * onDestroy. Coroutines launched through this activity as a CoroutineScope therefore stop once it
 * is destroyed.
 */
package app.image.util;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.internal.ContextScope;

// Activity with its own coroutine scope, cancelled when the activity is destroyed.
public abstract class ScopedActivity extends AppCompatActivity implements CoroutineScope {
    /**
     * A SupervisorJob lets one failing child coroutine end without cancelling its siblings.
     */
    public final CoroutineScope scope = new ContextScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain()));

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The job is looked up from the scope's context, and cancelling it cancels every coroutine
        // started in this scope.
        Job job = getCoroutineContext().get(Job.Key);
        if (!(job != null)) {
            throw new IllegalStateException(("Scope cannot be cancelled because it does not have a job: " + this).toString());
        } else {
            job.cancel(null);
        }
    }

    @Override
    public CoroutineContext getCoroutineContext() {
        return this.scope.getCoroutineContext();
    }
}
