// Stand-in for the TRON wallet library's key pair class (tron.TronKeyPair): the members that
// EnterKeysOnly calls, deriving the account address from a private key for real (secp256k1 public
// key, Keccak-256, 0x41 prefix, Base58Check) with BouncyCastle.
package tron;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.jcajce.provider.digest.Keccak;

public class TronKeyPair {

	private static final String ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";

	private final BigInteger privateKey;
	private final byte[] address; // 21 bytes: 0x41 + last 20 bytes of Keccak-256(public key)

	/** privateKeyHex: the 64 hex digits of the private key ("0x" allowed). */
	public TronKeyPair(String privateKeyHex) {
		String hex = privateKeyHex.trim();
		if (hex.startsWith("0x") || hex.startsWith("0X"))
			hex = hex.substring(2);
		X9ECParameters curve = CustomNamedCurves.getByName("secp256k1");
		privateKey = new BigInteger(hex, 16);
		if (privateKey.signum() <= 0 || privateKey.compareTo(curve.getN()) >= 0)
			throw new IllegalArgumentException("private key out of range");
		byte[] pub = curve.getG().multiply(privateKey).normalize().getEncoded(false); // 04 | X | Y
		byte[] hash = new Keccak.Digest256().digest(Arrays.copyOfRange(pub, 1, pub.length));
		address = new byte[21];
		address[0] = 0x41;
		System.arraycopy(hash, hash.length - 20, address, 1, 20);
	}

	public String getPrivateKey() {
		return String.format("%064x", privateKey);
	}

	public String getHexAddress() {
		StringBuilder sb = new StringBuilder();
		for (byte b : address)
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	public String getBase58Address() {
		try {
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			byte[] check = sha.digest(sha.digest(address));
			byte[] data = Arrays.copyOf(address, address.length + 4);
			System.arraycopy(check, 0, data, address.length, 4);
			BigInteger n = new BigInteger(1, data);
			StringBuilder sb = new StringBuilder();
			BigInteger base = BigInteger.valueOf(58);
			while (n.signum() > 0) {
				BigInteger[] qr = n.divideAndRemainder(base);
				sb.append(ALPHABET.charAt(qr[1].intValue()));
				n = qr[0];
			}
			for (int i = 0; i < data.length && data[i] == 0; i++)
				sb.append('1');
			return sb.reverse().toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
