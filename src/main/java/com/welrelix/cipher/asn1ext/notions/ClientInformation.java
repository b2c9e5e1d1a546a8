/*
 * Models an attribute shaped as SEQUENCE { OBJECT IDENTIFIER, SET { SEQUENCE { INTEGER,
 * UTF8String, UTF8String, UTF8String } } }, holding a client id and three names. The parsing path
 * goes through create, which runs the private constructor to check the tags in order. That
 * constructor then swaps the inner SEQUENCE for a typed Info, whose four elements become typed
 * wrappers. Any failure makes create hand back the input sequence unchanged. The public
 * constructor builds the same shape from scratch, with a fixed OID in slot 0 and one Info in the
 * SET.
 */
package com.welrelix.cipher.asn1ext.notions;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.ObjectIdentifier;
import com.welrelix.asn1.Sequence;
import com.welrelix.asn1.Set;
import com.welrelix.asn1.UTF8String;
import com.welrelix.cipher.asn1ext.Asn1ExtException;

public class ClientInformation extends Sequence
{
    /**
     * Inner SEQUENCE of client id, machine name, user name and process name, in that order; both
     * constructors keep those four positions.
     */
    class Info extends Sequence
    {
        class ClientId extends com.welrelix.asn1.Integer
        {
            ClientId(com.welrelix.asn1.Integer theClientId){super(theClientId);}
            ClientId(int theClientId){super(theClientId);}
        }

        class MachineName extends UTF8String
        {
            MachineName(UTF8String theMachineName){super(theMachineName);}
            MachineName(String theMachineName)throws Asn1Exception{super(theMachineName);}
        }

        class UserName extends UTF8String
        {
            UserName(UTF8String theUserName){super(theUserName);}
            UserName(String theUserName)throws Asn1Exception{super(theUserName);}
        }

        class ProcessName extends UTF8String
        {
            ProcessName(UTF8String theProcessName){super(theProcessName);}
            ProcessName(String theProcessName)throws Asn1Exception{super(theProcessName);}
        }

        /**
         * These fields are filled only by the parsing constructor; the building constructor leaves
         * them null.
         */
        private com.welrelix.asn1.Integer clientId = null;
        private UTF8String machineName = null;
        private UTF8String userName = null;
        private UTF8String processName = null;

        Info(Sequence theInfo)throws Asn1ExtException
        {
            super(theInfo);

            // Fewer than four elements is rejected, while extra trailing elements are accepted and
            // left untouched.
            if(size() < 4)
            {
                throw new Asn1ExtException("Неверная структура данных Client Information.");
            }

            // Each slot is checked for its tag and then replaced in place by its typed wrapper, so
            // later readers of the sequence get ClientId, MachineName and so on; the first
            // mismatch stops the checks.
            if(get(0).getType() != 2) // INTEGER
            {
                throw new Asn1ExtException("Неверная структура данных Client Information.");
            }
            else
            {
                set(0, clientId = new ClientId((com.welrelix.asn1.Integer)get(0)));
            }

            if(get(1).getType() != 12) // UTF8String
            {
                throw new Asn1ExtException("Неверная структура данных Client Information.");
            }
            else
            {
                set(1, machineName = new MachineName((UTF8String)get(1)));
            }

            if(get(2).getType() != 12) // UTF8String
            {
                throw new Asn1ExtException("Неверная структура данных Client Information.");
            }
            else
            {
                set(2, userName = new UserName((UTF8String)get(2)));
            }

            if(get(3).getType() != 12) // UTF8String
            {
                throw new Asn1ExtException("Неверная структура данных Client Information.");
            }
            else
            {
                set(3, processName = new ProcessName((UTF8String)get(3)));
            }
        }

        Info(int theClientId, String theMachineName, String theUserName, String theProcessName)throws Asn1Exception
        {
            // Four slots are reserved up front; the client id is always written, while a null name
            // leaves its slot unset by this constructor.
            super(4);

            set(0, new ClientId(theClientId));

            if(theMachineName != null)
            {
                set(1, new MachineName(theMachineName));
            }

            if(theUserName != null)
            {
                set(2, new UserName(theUserName));
            }

            if(theProcessName != null)
            {
                set(3, new ProcessName(theProcessName));
            }
        }
    }

    private ClientInformation(Sequence theClientInformation) throws Asn1ExtException
    {
        super(theClientInformation);

        // Needs the OID and the SET; extra elements after them are not examined.
        if(size() < 2)
        {
            throw new Asn1ExtException("Неверная структура данных Client Information.");
        }

        if(get(0).getType() != 6) // OBJECT IDENTIFIER
        {
            throw new Asn1ExtException("Неверная структура данных Client Information.");
        }
        else
        {
            // The OID value itself is not checked.
            if((get(1).getType() == 49)&&((Set)get(1)).size() >= 1) // SET
            {
                Set clientInformation = (Set)get(1);

                if(clientInformation.size() < 1)
                {
                    throw new Asn1ExtException("Неверная структура данных Client Information.");
                }

                // Only the first member of the SET is checked and wrapped; later members stay as
                // they were.
                if(clientInformation.get(0).getType() != 48) // SEQUENCE
                {
                    throw new Asn1ExtException("Неверная структура данных Client Information.");
                }
                else
                {
                    clientInformation.set(0, new Info((Sequence)clientInformation.get(0)));
                }
            }
            else
            {
                throw new Asn1ExtException("Неверная структура данных Client Information.");
            }
        }
    }

    /**
     * Any exception, including a failed Info check, makes this return the input as is, so callers
     * get a ClientInformation only when the structure matches and should test with instanceof.
     */
    static public Sequence create(Sequence theClientInformation)throws Asn1ExtException
    {
        Sequence result = null;

        try
        {
            result = new ClientInformation(theClientInformation);
        }
        catch (Exception x)
        {
            result = theClientInformation;
        }

        return result;
    }

    public ClientInformation(int theClientId, String theMachineName, String theUserName, String theProcessName)throws Asn1Exception
    {
        // Two slots: the fixed OID, then the SET holding one Info built from the arguments; a null
        // name leaves that Info slot unset.
        super(2);

        set(0, new ObjectIdentifier("1.3.6.1.4.1.311.21.20"));

        Set clientInformation = new Set();

        set(1, clientInformation);

        clientInformation.add(new Info(theClientId, theMachineName, theUserName, theProcessName));
    }
}
