// Stand-in for androidx.databinding:databinding-runtime, which no registry here serves: a binding
// holds the root view it was made for.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final View root;

    /**
     * This stub's constructor takes only the root view, while the library's ViewDataBinding
     * constructor also takes a binding component and a local field count.
     */
    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
