package com.jallatro.singlegamepay;

/** Test-only switch of the billing stand-in: paid (0) or its usual unpaid answer (1). */
public final class PaidAnswer {
    public static void set(boolean paid) {
        PaySdk.answerState = paid ? 0 : 1;
    }
}
