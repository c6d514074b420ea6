package com.zenmelin.lrs.base.inte;

/** A presenter's model: where its data comes from. */
public interface IModel {
}
