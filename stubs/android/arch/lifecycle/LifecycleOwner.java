// Stand-in for android.arch.lifecycle (not served): only the name support-fragment's classes implement, so Glide can load them.
package android.arch.lifecycle;

public interface LifecycleOwner {
}
