package com.zenmelin.lrs.module.music.model

import com.zenmelin.lrs.module.music.contract.MusicMainContract

/** The song lists keep no data of their own: every call goes to the server through LrsHttpClient. */
class MusicListModel : MusicMainContract.MusicListModel
