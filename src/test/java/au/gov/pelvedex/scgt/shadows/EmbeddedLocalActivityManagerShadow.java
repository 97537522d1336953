/*
 * Keeps tab children in a map keyed by tab id, creating each child the first time startActivity
 * sees that id and reusing it afterwards. startActivity also records which child is current and
 * resumes it only if the parent has already resumed. dispatchResume and dispatchPause set that
 * flag and pass the change to the current child, so a tab started before the parent resumes waits
 * for dispatchResume. destroyActivity removes one child, while dispatchDestroy and
 * removeAllActivities clear all of them together with the current id.
 */
package au.gov.pelvedex.scgt.shadows;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The real LocalActivityManager launches children through ActivityThread.startActivityNow,
 * which Robolectric does not support (NPE / UnsupportedOperationException in
 * SdkSandboxActivityAuthority on SDK 35). This shadow launches embedded (tab) activities
 * with Robolectric's ActivityController instead, with Activity.mParent set before onCreate,
 * so getParent() works in the child's onCreate, and forwards the parent's lifecycle.
 */
@Implements(LocalActivityManager.class)
public class EmbeddedLocalActivityManagerShadow {
    /**
     * The LocalActivityManager being shadowed; its mParent field supplies the activity that owns
     * the tabs.
     */
    @RealObject private LocalActivityManager realObject;

    /**
     * Insertion order is kept, so dispatchStop and dispatchDestroy walk the children in the order
     * they were first started.
     */
    private final Map<String, ActivityController<Activity>> children = new LinkedHashMap<>();
    /**
     * Id of the child last passed to startActivity, or null before any start and after that child
     * is destroyed.
     */
    private String currentId;
    /**
     * True between dispatchResume and dispatchPause; startActivity reads it before pausing or
     * resuming children.
     */
    private boolean parentResumed;

    @Implementation
    protected Window startActivity(String id, Intent intent) {
        ActivityController<Activity> controller = children.get(id);
        if (controller == null) {
            // Read by reflection from the real object's mParent field.
            Activity parent = ReflectionHelpers.getField(realObject, "mParent");
            Activity child;
            try {
                // The child class is loaded with the parent's class loader and built with its
                // no-argument constructor; a missing class is rethrown as an unchecked exception.
                Class<?> cls = Class.forName(intent.getComponent().getClassName(), true,
                        parent.getClassLoader());
                child = (Activity) ReflectionHelpers.callConstructor(cls);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
            controller = ActivityController.of(child, intent);          // attaches
            // ShadowActivity implements getParent() from its own field; the real mParent
            // field is what isChild()/finish()/startActivity() look at.
            ((ShadowActivity) Shadow.extract(child)).setParent(parent);
            ReflectionHelpers.setField(Activity.class, child, "mParent", parent);
            ReflectionHelpers.setField(Activity.class, child, "mEmbeddedID", id);
            // Runs the child through postCreate but not resume; resuming is left to the code below
            // so that it follows the parent's state.
            controller.create().start().postCreate(null);
            children.put(id, controller);
        }
        // Pauses the previous child only when switching to a different id while the parent is
        // resumed; starting the same id again pauses nothing.
        if (currentId != null && !currentId.equals(id) && parentResumed) {
            children.get(currentId).pause();
        }
        currentId = id;
        if (parentResumed) {
            controller.resume();
        }
        // The caller takes the tab's content from the child's window.
        return controller.get().getWindow();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        return currentId == null ? null : children.get(currentId).get();
    }

    @Implementation
    protected String getCurrentId() {
        return currentId;
    }

    @Implementation
    protected Activity getActivity(String id) {
        ActivityController<Activity> c = children.get(id);
        return c == null ? null : c.get();
    }

    @Implementation
    protected Window destroyActivity(String id, boolean finish) {
        // An unknown id returns null and changes nothing.
        ActivityController<Activity> c = children.remove(id);
        if (c == null) return null;
        Window w = c.get().getWindow();
        // The child is paused, stopped and destroyed in that order, whatever the value of finish.
        c.pause().stop().destroy();
        if (id.equals(currentId)) currentId = null;
        return w;
    }

    /**
     * Children are created in startActivity, so the parent's create has nothing to pass on here.
     */
    @Implementation
    protected void dispatchCreate(Bundle state) {
    }

    /**
     * No state is saved, so children are not restored from a saved bundle.
     */
    @Implementation
    protected Bundle saveInstanceState() {
        return null;
    }

    @Implementation
    protected void dispatchResume() {
        parentResumed = true;
        if (currentId != null) children.get(currentId).resume();
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        parentResumed = false;
        if (currentId != null) children.get(currentId).pause();
    }

    @Implementation
    protected void dispatchStop() {
        // Stops every child, not only the current one.
        for (ActivityController<Activity> c : children.values()) c.stop();
    }

    @Implementation
    protected HashMap<String, Object> dispatchRetainNonConfigurationInstance() {
        return null;
    }

    @Implementation
    protected void removeAllActivities() {
        // Same as destroying with finishing set.
        dispatchDestroy(true);
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        // The map is copied and cleared before any child is destroyed, so the shadow holds no
        // children while their destroy callbacks run.
        List<ActivityController<Activity>> all = new ArrayList<>(children.values());
        children.clear();
        currentId = null;
        for (ActivityController<Activity> c : all) c.destroy();
    }
}
