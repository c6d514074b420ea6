package com.zenmelin.lrs.module.present

/** A luck box on offer: its image, name and price as "currency type:amount" (e.g. "1:100"). */
class LuckyBox(val imageUrl: String?, val name: String?, val price: String)
