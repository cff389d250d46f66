package android.arch.lifecycle;

/**
 * Stand-in for the architecture components' LifecycleOwner (android.arch is not served). The support library's Fragment and
 * FragmentActivity name it as their type; nothing here calls it.
 */
public interface LifecycleOwner {
}
