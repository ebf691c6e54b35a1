/*
 * Common abstract parent for the app's ViewModels; it adds nothing to ViewModel.
 */
package app.common.base.viewmodel;

import androidx.lifecycle.ViewModel;

public abstract class BaseViewModel extends ViewModel {
}
