package cn.iwgang.simplifyspan.unit;

/** Replacement for the SimplifySpan library (outside code): a styled piece of a text. */
public abstract class BaseSpecialUnit {
    final String text;

    BaseSpecialUnit(String text) {
        this.text = text;
    }

    /** The spans that style the piece, laid over [start, end). */
    public abstract Object[] spans();

    public String getText() {
        return text;
    }
}
