/*
 * Marker for models in the mvp base; it declares no methods.
 */
package com.zenmelin.lrs.base.mvp;

import com.zenmelin.lrs.base.inte.IModel;

public interface BaseModel extends IModel {
}
