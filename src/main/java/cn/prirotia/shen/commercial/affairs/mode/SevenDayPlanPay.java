/*
 * Declares an empty type with no fields or methods.
 */
package cn.prirotia.shen.commercial.affairs.mode;

public class SevenDayPlanPay {
}
