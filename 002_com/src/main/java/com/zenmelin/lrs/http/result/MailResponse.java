/*
 * mails is a List<Object>, and no mail type is declared here.
 */
package com.zenmelin.lrs.http.result;

import java.util.List;

/** The player's new mails (v1/mail/pull). */
public class MailResponse {
    public static class MailList {
        public List<Object> mails;
    }
}
