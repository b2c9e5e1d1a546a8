package example;

import ru.bravanor.cryptoservice.Key;
import ru.bravanor.cryptoservice.pkcs10.PKCS10;
import ru.bravanor.cryptoservice.stub.BouncyCastleCryptoService;
import ru.bravanor.cryptoservice.utils.IOUtil;

/** Makes a key through the stand-in provider, builds a signed certificate request and checks it. */
public class RequestExample {
    public static void main(String[] args) throws Exception {
        BouncyCastleCryptoService service = new BouncyCastleCryptoService();
        PKCS10 pkcs10 = new PKCS10(service);
        Key key = pkcs10.createPKCS10("example", "CN=Иванов Иван,O=ООО Ромашка,E=ivanov@example.ru", "password");
        System.out.println("PKCS#10 request (base64):");
        System.out.println(key.getP10());
        System.out.println("PKCS10.verify: " + pkcs10.verify(IOUtil.decodeBase64(key.getP10())));
    }
}
