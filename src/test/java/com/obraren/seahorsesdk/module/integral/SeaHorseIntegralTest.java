/*
 * Answer implements all five points listener interfaces, so one class catches the reply of any
 * call. get() waits until a reply is stored. Every test logs in first with awaitLogin. Balances
 * are read before a change and compared afterwards, so points left on the server by earlier runs
 * do not matter.
 */
package com.obraren.seahorsesdk.module.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obraren.overseas.DefaultOverseasSession;
import com.obraren.seahorsesdk.core.SeaHorseSdk;
import com.obraren.seahorsesdk.module.integral.info.IntegralInfo;
import com.obraren.seahorsesdk.module.integral.info.OperateIntegralInfo;
import com.obraren.seahorsesdk.module.integral.info.UserIntegralInfo;
import com.obraren.seahorsesdk.module.integral.listener.IntegralListener;
import com.unity3d.player.AppTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Points: the point systems, a user's balance, rewards and deductions, against the backend.
 */
public class SeaHorseIntegralTest extends AppTestBase {

    /** One answer of an IntegralListener callback: the success value, or "failure: msg". */
    private static class Answer implements IntegralListener.IntegralConfigList, IntegralListener.ConfigIntegral,
            IntegralListener.UserIntegral, IntegralListener.RewardIntegral, IntegralListener.DeductIntegral {
        /**
         * Null until a reply arrives. Failures are stored as a String, so tests can tell them
         * apart from the info objects by type or prefix.
         */
        volatile Object value;

        /**
         * Blocks in await until any callback has stored a value. A reply that never comes fails
         * the wait.
         */
        Object get() {
            await("points answer", () -> value != null);
            return value;
        }

        @Override
        public void failure(String message) {
            value = "failure: " + message;
        }

        @Override
        public void success(List<IntegralInfo> list) {
            value = list;
        }

        @Override
        public void success(IntegralInfo info) {
            value = info;
        }

        @Override
        public void success(UserIntegralInfo info) {
            value = info;
        }

        @Override
        public void success(OperateIntegralInfo info) {
            value = info;
        }
    }

    /**
     * Casts the reply to UserIntegralInfo, so a failure string here throws ClassCastException
     * instead of returning a balance.
     */
    private static double balance(String sysCode) {
        Answer answer = new Answer();
        SeaHorseSdk.getIntegralApi().getUserIntegralInfo(sysCode, answer);
        return ((UserIntegralInfo) answer.get()).getIntegral();
    }

    @Test
    public void pointSystemsBalanceRewardAndDeduct() {
        awaitLogin();
        SeaHorseIntegral points = SeaHorseSdk.getIntegralApi();
        Answer list = new Answer();
        points.getIntegralConfigList(list);
        List<String> codes = new ArrayList<>();
        // Collects the system code of each configured point system, to check that "gold" is among
        // them.
        for (Object info : (List<?>) list.get()) {
            codes.add(((IntegralInfo) info).getSysCode());
        }
        assertTrue(codes.contains("gold"));
        Answer config = new Answer();
        points.getConfigIntegral("gold", config);
        assertEquals("gold", ((IntegralInfo) config.get()).getSysCode());

        double before = balance("gold");
        Answer reward = new Answer();
        // Rewarding 25.5 reports 25.5 as the amount operated, and a new balance of before + 25.5.
        points.rewardIntegral("gold", 1, 25.5, reward);
        OperateIntegralInfo rewarded = (OperateIntegralInfo) reward.get();
        assertEquals(25.5, rewarded.getOptCoin(), 0.0001);
        assertEquals(before + 25.5, rewarded.getUserCoin().getIntegral(), 0.0001);

        // Without a count the server gives the amount its configuration sets for that code.
        Answer adReward = new Answer();
        // With a count of 0 and an extra "ad-session" argument, the server grants 50 here, which
        // brings the balance to before + 75.5.
        points.rewardIntegral("gold", 2, 0, "ad-session", adReward);
        assertEquals(50, ((OperateIntegralInfo) adReward.get()).getOptCoin(), 0.0001);

        Answer deduct = new Answer();
        // Deducting 10 leaves before + 25.5 + 50 - 10 = before + 65.5, which is the actual coin in
        // the reply's detail.
        points.deductIntegral("gold", 1, 10, deduct);
        assertEquals(before + 65.5, ((OperateIntegralInfo) deduct.get()).getUserCoinDetail().getActualCoin(), 0.0001);
        // A fresh balance read agrees with the value in the deduct reply.
        assertEquals(before + 65.5, balance("gold"), 0.0001);
    }

    @Test
    public void deductionPastTheBalanceIsRefused() {
        awaitLogin();
        double before = balance("gem");
        Answer deduct = new Answer();
        // Asks for 100 more than the balance. The refusal text starts with a JSON body whose code
        // is 409, and the balance stays unchanged.
        SeaHorseSdk.getIntegralApi().deductIntegral("gem", 1, before + 100, deduct);
        assertTrue(((String) deduct.get()).startsWith("failure: {\"code\":409"));
        assertEquals(before, balance("gem"), 0.0001);
    }

    @Test
    public void callsFailAtOnceWhenNotLoggedInOrCountNotPositive() {
        awaitLogin();
        Answer zero = new Answer();
        SeaHorseSdk.getIntegralApi().deductIntegral("gold", 1, 0, zero);
        // value is read without get(), so a zero count must be refused before deductIntegral
        // returns.
        assertTrue(((String) zero.value).startsWith("failure: "));

        // Logging the session out makes each of the next four calls answer at once with the
        // not-logged-in message from the check below.
        DefaultOverseasSession.getInstance(app()).logout();
        SeaHorseIntegral points = SeaHorseSdk.getIntegralApi();
        Answer[] answers = {new Answer(), new Answer(), new Answer(), new Answer()};
        points.getIntegralConfigList(answers[0]);
        points.getConfigIntegral("gold", answers[1]);
        points.getUserIntegralInfo("gold", answers[2]);
        points.rewardIntegral("gold", 1, 1, answers[3]);
        for (Answer answer : answers) {
            // String.valueOf keeps a missing reply readable as "null" in the failure message,
            // instead of throwing a NullPointerException.
            assertTrue(String.valueOf(answer.value), String.valueOf(answer.value).contains("请先登录"));
        }
    }
}
