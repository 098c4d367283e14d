/*
 * Holds one comparison outcome: whether it matched, and the JSON fragment that describes it.
 */
package org.elletor.security;

class ResultMeaning {

    public boolean state;
    public String meaning;

    public ResultMeaning() {}

}
