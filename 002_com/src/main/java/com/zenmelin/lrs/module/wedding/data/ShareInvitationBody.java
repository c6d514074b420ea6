package com.zenmelin.lrs.module.wedding.data;

/** Request body of the game server call that takes it; the app sets none of its fields. */
public class ShareInvitationBody {
}
