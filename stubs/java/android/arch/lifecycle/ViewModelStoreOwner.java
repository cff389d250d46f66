package android.arch.lifecycle;

/**
 * Stand-in for the architecture components' ViewModelStoreOwner (android.arch is not served). The support library's Fragment and
 * FragmentActivity name it as their type; nothing here calls it.
 */
public interface ViewModelStoreOwner {
}
