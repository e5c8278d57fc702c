/*
 * Holds one fixed, hard-coded greeting text as a public static string, with a blank line
 * separating its two paragraphs.
 */
package com.pelreto.extempore.utility;

public class ThankYouMessage {
    public static String thankYouMessage =
            "Hey Alex, " +
                    "Just wanted to shoot this quick video for you. First of all, I would like to thank you for all the support you have given to us this year. Its been a great 2018 and my best wishes to you and Nora with the baby and am sure it is going to be a great experience and fun ride for you guys.\n" +
                    "\n" +
                    "I look forward to the bigger things that we have planned in 2019. Cheers and enjoy.";
}
