// Stand-in for the Android data binding runtime (android.databinding, not served by any registry): called members only.
package android.databinding;

/**
 * The binding component that a build generates for its binding adapters; the generated bindings here use
 * only static adapters, so it has no members.
 */
public interface DataBindingComponent {
}
