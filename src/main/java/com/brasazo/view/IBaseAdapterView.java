/*
 * Empty interface that inherits every member of IBaseView and declares nothing of its own.
 */
package com.brasazo.view;

import com.code.check.view.IBaseView;

public interface IBaseAdapterView extends IBaseView {

}
