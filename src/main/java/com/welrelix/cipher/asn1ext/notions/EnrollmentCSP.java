/*
 * Models an attribute shaped as SEQUENCE { OBJECT IDENTIFIER, SET { SEQUENCE { INTEGER key spec,
 * BMPString provider, BIT STRING signature } } }. create runs the private constructor, which
 * checks tags in order, keeps the OID and wraps the three inner values in typed classes held in
 * fields. Any exception makes create return the input unchanged. The public constructor builds the
 * same shape with a fixed OID and the given key spec, provider name and signature bytes.
 */
package com.welrelix.cipher.asn1ext.notions;

import com.welrelix.asn1.Asn1Exception;
import com.welrelix.asn1.BMPString;
import com.welrelix.asn1.BitString;
import com.welrelix.asn1.ObjectIdentifier;
import com.welrelix.asn1.Sequence;
import com.welrelix.asn1.Set;
import com.welrelix.cipher.asn1ext.Asn1ExtException;

public class EnrollmentCSP extends Sequence
{
    class KeySpec extends com.welrelix.asn1.Integer
    {
        KeySpec(com.welrelix.asn1.Integer theKeySpec){super(theKeySpec);}
        KeySpec(int theKeySpec){super(theKeySpec);}
    }

    class Provider extends BMPString
    {
        Provider(BMPString theProvider){super(theProvider);}
        Provider(String theProvider)throws Asn1Exception{super(theProvider);}
    }

    class Signature extends BitString
    {
        Signature(BitString theSignature){super(theSignature);}
        Signature(byte[] theSignature)throws Asn1Exception{super(theSignature, (byte)0);}
    }

    /**
     * Set by both constructors, pointing at the objects placed in the structure.
     */
    private ObjectIdentifier objectIdentifier = null;
    private KeySpec keySpec = null;
    private Provider provider = null;
    private Signature signature = null;

    private EnrollmentCSP(Sequence theEnrollmentCSP)throws Asn1ExtException
    {
        super(theEnrollmentCSP);

        // Only the outer size is checked here; the SET and the inner SEQUENCE are reached by index
        // directly.
        if(size() < 2)
        {
            throw new Asn1ExtException("Неверная структура данных Enrollment CSP.");
        }

        if(get(0).getType() != 6) // OBJECT IDENTIFIER
        {
            throw new Asn1ExtException("Неверная структура данных Enrollment CSP.");
        }
        else
        {
            objectIdentifier = (ObjectIdentifier)get(0).asType();
        }

        if(get(1).getType() != 49) // SET
        {
            throw new Asn1ExtException("Неверная структура данных Enrollment CSP.");
        }

        Set enrollmentCSP = (Set)get(1).asType();

        Sequence cspProp;

        // Only the first SET member is used; its three values must come as INTEGER, BMPString and
        // BIT STRING (tags 2, 30, 3) in that order.
        if(enrollmentCSP.get(0).getType() != 48) // SEQUENCE
        {
            throw new Asn1ExtException("Неверная структура данных Enrollment CSP.");
        }
        else
        {
            cspProp = (Sequence)enrollmentCSP.get(0).asType();
        }

        if(cspProp.get(0).getType() != 2) // INTEGER
        {
            throw new Asn1ExtException("Неверная структура данных Enrollment CSP.");
        }
        else
        {
            cspProp.set(0, keySpec = new KeySpec((com.welrelix.asn1.Integer)cspProp.get(0)));
        }

        if(cspProp.get(1).getType() != 30) // BMPString
        {
            throw new Asn1ExtException("Неверная структура данных Enrollment CSP.");
        }
        else
        {
            cspProp.set(1, provider = new Provider((BMPString)cspProp.get(1)));
        }

        if(cspProp.get(2).getType() != 3) // BIT STRING
        {
            throw new Asn1ExtException("Неверная структура данных Enrollment CSP.");
        }
        else
        {
            cspProp.set(2, signature = new Signature((BitString)cspProp.get(2)));
        }
    }

    /**
     * Any exception during parsing, not only Asn1ExtException, returns the input unchanged, so
     * callers should test the result with instanceof.
     */
    static public Sequence create(Sequence theEnrollmentCSP)
    {
        Sequence result = null;

        try
        {
            result = new EnrollmentCSP(theEnrollmentCSP);
        }
        catch (Exception x)
        {
            result = theEnrollmentCSP;
        }

        return result;
    }

    public EnrollmentCSP(int theKeySpec, String theProvider, byte[] theSignature)throws Asn1Exception
    {
        super(2);

        set(0, objectIdentifier = new ObjectIdentifier("1.3.6.1.4.1.311.13.2.2"));

        Set enrollmentCSP = new Set();

        set(1, enrollmentCSP);

        // The three-slot inner sequence is placed in the SET first and then filled with key spec,
        // provider and signature.
        Sequence cspProp = new Sequence(3);

        enrollmentCSP.add(cspProp);

        cspProp.set(0, keySpec = new KeySpec(theKeySpec));
        cspProp.set(1, provider = new Provider(theProvider));
        cspProp.set(2, signature = new Signature(theSignature));
    }
}
