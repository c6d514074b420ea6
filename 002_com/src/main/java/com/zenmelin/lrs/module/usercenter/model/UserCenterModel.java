package com.zenmelin.lrs.module.usercenter.model;

import com.zenmelin.lrs.module.usercenter.contract.UserDetailContract;

/** The user centre's model: its presenter asks the game server directly, so it holds nothing. */
public class UserCenterModel implements UserDetailContract.Model {
}
