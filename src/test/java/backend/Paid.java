package backend;

/** Test support: a paid course term for a user, set in the stand-in's state by test code only. */
public final class Paid {
    private Paid() {
    }

    public static void term(long user, int term) {
        ParentalHandlers.Term t = new ParentalHandlers.Term();
        t.user = user;
        t.term = term;
        t.type = 1;
        t.desc = "第" + term + "学期";
        t.validity = 1900000000L;
        ParentalHandlers.st.terms.add(t);
    }
}
