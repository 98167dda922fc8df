/*
 * Declares paired realmGet$ and realmSet$ accessors for a yes/no question: its text, an int id,
 * whether it has an answer, and whether it is yes.
 */
package io.realm;

public interface YesNoQuestionObjectRealmProxyInterface {
    public String realmGet$question();
    public void realmSet$question(String value);
    public int realmGet$id();
    public void realmSet$id(int value);
    public boolean realmGet$hasAnswer();
    public void realmSet$hasAnswer(boolean value);
    public boolean realmGet$isYes();
    public void realmSet$isYes(boolean value);
}
