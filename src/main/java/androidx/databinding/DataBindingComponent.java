/*
 * The component interface that databinding-runtime refers to; this app's layouts use no binding
 * adapters, so it declares nothing.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
