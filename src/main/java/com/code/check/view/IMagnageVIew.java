/*
 * View contract that shows one StudenDetailItem as well as progress feedback.
 */
package com.code.check.view;

import com.code.check.bean.StudenDetailItem;

public interface IMagnageVIew extends  IBaseView {
   void showItemDetail(StudenDetailItem mStudenDetailItem);
}
