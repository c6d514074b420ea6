/*
 * UMShareBoard maps the share SDK's result, error and cancel callbacks onto these.
 */
package com.zenmelin.share.board

/** How a share ended, as reported to OnShareResultListener. */
enum class ShareStatus {
    Success, Error, Cancel
}
