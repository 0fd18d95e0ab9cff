/*
 * View contract tied to one presenter type, with progress show/hide.
 */
package com.brametro.dalvetor.common;

public interface BaseView<T extends BasePresenter> {
	void setPresenter(T presenter);

	void showProgress();

	void hideProgress();
}
