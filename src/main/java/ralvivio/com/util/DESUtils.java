/*
 * Provides static DES encryption and decryption over byte arrays through the JCA. A
 * SecretKeyFactory turns the key bytes into a SecretKey, and one Cipher call processes the whole
 * input. Any failure prints the stack trace and yields null, so callers must check for null rather
 * than catch exceptions. Because only the algorithm name is given, mode and padding come from the
 * provider's defaults.
 */
package ralvivio.com.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESUtils {
  
    public final static String ALGORITHM_DES = "DES"; 
    /** 
     * DES算法，加密 
     *  
     * @param datasource 
     *            待加密数据 
     * @param password 
     *            加密私钥，长度不能够小于8位 
     * @return 加密后的字节数组，出错时返回null 
     */ 
    public static byte[] desCrypto(byte[] datasource, String password) { 
        try { 
            SecureRandom random = new SecureRandom(); 
            // Only the first 8 bytes of the password form the key. Passwords that differ only
            // after byte 8 give the same key, and fewer than 8 bytes throws InvalidKeyException,
            // which leads to null. The bytes come from the platform default charset.
            DESKeySpec desKey = new DESKeySpec(password.getBytes()); 
            // 创建一个密匙工厂，然后用它把DESKeySpec转换成SecretKey对象 
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM_DES); 
            SecretKey securekey = keyFactory.generateSecret(desKey); 
            // Cipher对象实际完成加密操作 
            Cipher cipher = Cipher.getInstance(ALGORITHM_DES); 
            // 用密匙初始化Cipher对象 
            cipher.init(Cipher.ENCRYPT_MODE, securekey, random); 
            // 现在，获取数据并加密 
            // 正式执行加密操作 
            return cipher.doFinal(datasource); 
  
        } catch (Throwable e) { 
            // The Throwable catch covers Errors too, so this method always returns either
            // ciphertext or null.
            e.printStackTrace(); 
        } 
        return null; 
    } 
	
	
	/**
	 * 使用密钥加密（DES），出错时返回null
	 */
	public static byte[] encode(byte[] input, byte[] key) {
		byte[] output = null;
		try {
			SecureRandom random = new SecureRandom();
			// Same key rule as desCrypto: the first 8 bytes are used and a shorter array fails.
			// Data encrypted here decodes only with decode given the same 8 leading bytes.
			DESKeySpec keyspec = new DESKeySpec(key);
			SecretKeyFactory factory = SecretKeyFactory.getInstance(ALGORITHM_DES);
			SecretKey secretKey = factory.generateSecret(keyspec);
			Cipher c = Cipher.getInstance(ALGORITHM_DES);
			c.init(Cipher.ENCRYPT_MODE, secretKey, random);
			output = c.doFinal(input);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}
	
	/**
	 * 使用密钥的和密文进行反向解密，出错时返回null
	 */
	public static byte[] decode(byte[] input, byte[] key) {
		byte[] output = null;
		try {
			SecureRandom random = new SecureRandom();
			DESKeySpec dks = new DESKeySpec(key);
			// 创建一个密匙工厂，然后用它把DESKeySpec对象转换成一个SecretKey对象
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM_DES);
			SecretKey securekey = keyFactory.generateSecret(dks);
			// Cipher对象实际完成解密操作
			Cipher cipher = Cipher.getInstance(ALGORITHM_DES);
			// 用密匙初始化Cipher对象
			cipher.init(Cipher.DECRYPT_MODE,securekey,random);
			// A wrong key or altered ciphertext makes doFinal throw, and output stays null.
			output = cipher.doFinal(input);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return output;
	}
}
