package com.jetbrains.certificate;

import com.intellij.ide.base.AccountSettings;
import com.intellij.license.internal.util.VerificationException;
import com.jetbrains.codeWithMe.model.ReflectionBridge;
import com.jetbrains.beans.MessagePair;
import com.jetbrains.license.beans.VerifiedCertificate;
import com.jetbrains.license.beans.crypto.engine.params.rsa.RSAKeyParams;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CRL;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidatorResult;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

public class CertChainValidator {
  private final MessagePair helper;

  public CertChainValidator(MessagePair helper) {
    this.helper = helper;
  }

  @NotNull
  protected Object loadRootCertificate(long seed) throws Exception {
    try {
      Object[] factoryArgs = ReflectionBridge.args(decodeString(1458022680 + (char) -27899, -1458022680 + -(char) -12778,
          (int) seed));
      Method getFactory = ReflectionBridge.method(5557075702963456559L, seed);
      Object factory;
      try {
        factory = getFactory.invoke(null, factoryArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object helperValue = ReflectionBridge.field(5556825664879713742L, seed).get(this);
      Object[] certificateArgs = ReflectionBridge.args(new ByteArrayInputStream((byte[]) ReflectionBridge.field(5696923225369879420L,
          seed).get(helperValue)));
      Method generateCertificate = ReflectionBridge.method(5557230677309467509L, seed);
      try {
        return (Certificate) generateCertificate.invoke(factory, certificateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @NotNull
  public final Object validateChain(long seed, byte[] certificateBytes, Collection certificatesInChain,
                                    boolean checkRevoke) throws Exception {
    try {
      long key = seed ^ 0x3365b2ebcdc2L;
      long key2 = seed ^ 0x50186cb56079L;
      int X = (int) (key2 >>> 32);
      int keyBytes2 = (int) (key2 << 32 >>> 40);
      int keyBytes1 = (int) (key2 << 56 >>> 56);
      long key3 = seed ^ 0x3fbd1d74ba68L;
      long key4 = seed ^ 0x48cbf8c1c24aL;
      int key4High = (int) (key4 >>> 32);
      int key4Middle = (int) (key4 << 32 >>> 40);
      int key4Low = (int) (key4 << 56 >>> 56);
      long key5 = seed ^ 0x907318af978L;

      Object[] factoryArgs = ReflectionBridge.args(decodeString(-469492740 - 10782, -469492740 - 24000, (int) seed));
      Method getFactory = ReflectionBridge.method(-9161305097442129939L, seed);
      CertificateFactory factory;
      try {
        factory = (CertificateFactory) getFactory.invoke(null, factoryArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      Object helperValue = ReflectionBridge.field(-9160325054238158836L, seed).get(this);
      Object[] crlArgs = ReflectionBridge.args(new ByteArrayInputStream((byte[]) ReflectionBridge.field(-9020937508668303903L,
          seed).get(helperValue)));
      Method generateCrls = ReflectionBridge.method(-9161180857361496575L, seed);
      Collection crls;
      try {
        crls = (Collection) generateCrls.invoke(factory, crlArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      String tag = getTag();

      Object[] certificateArgs = ReflectionBridge.args(new ByteArrayInputStream(certificateBytes));
      Method generateCertificate = ReflectionBridge.method(-9161152055928887625L, seed);
      Object generated;
      try {
        generated = generateCertificate.invoke(factory, certificateArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      X509Certificate certificate = (X509Certificate) generated;
      Set trustableCerts = new HashSet<>();

      trustableCerts.add(certificate);

      boolean isValidCert = false;
      int failureCode = 0;

      try {
        Object[] rootArgs = ReflectionBridge.args(key);
        Method loadRoot = ReflectionBridge.method(-9162521614861339397L, seed);
        Object loadedRoot;
        try {
          loadedRoot = loadRoot.invoke(this, rootArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        X509Certificate rootCertificate = (X509Certificate) loadedRoot;
        X509CertSelector targetConstraints = new X509CertSelector();
        Object[] selectorArgs = ReflectionBridge.args(certificate);
        Method setTargetCertificate = ReflectionBridge.method(-9161026311267859919L, seed);
        try {
          setTargetCertificate.invoke(targetConstraints, selectorArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }

        PKIXBuilderParameters builderParameters = new PKIXBuilderParameters(
            Collections.singleton(new TrustAnchor(rootCertificate, null)), targetConstraints);
        configured:
        {
          Object parameterValue;
          applyValue:
          {
            readValue:
            {
              Exception failure;
              try {
                parameterValue = tag;
                if (seed < 0L) {
                  break applyValue;
                }
                if (parameterValue != null) {
                  break readValue;
                }
                try {
                  Object[] revocationArgs = ReflectionBridge.args(false);
                  Method setRevocationEnabled = ReflectionBridge.method(-9160966474928808372L, seed);
                  try {
                    setRevocationEnabled.invoke(builderParameters, revocationArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  if (!checkRevoke) {
                    break readValue;
                  }
                  break configured;
                } catch (Exception e) {
                  failure = e;
                }
              } catch (Exception e) {
                try {
                  throw passThrough(e);
                } catch (Exception rethrown) {
                  failure = rethrown;
                }
              }
              throw passThrough(failure);
            }
            Object[] readArgs = ReflectionBridge.noArgs();
            Method readCertificateValue = ReflectionBridge.method(-9160926970987218918L, seed);
            try {
              parameterValue = readCertificateValue.invoke(certificate, readArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          Object[] applyArgs = ReflectionBridge.args(parameterValue);
          Method applyParameterValue = ReflectionBridge.method(-9160872610492678795L, seed);
          try {
            applyParameterValue.invoke(builderParameters, applyArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
        }

        Iterator chainIterator = certificatesInChain.iterator();
        nextCertificate:
        while (true) {
          Object pathBuilder;
          build:
          {
            createBuilder:
            {
              if (chainIterator.hasNext()) {
                byte[] bytes = (byte[]) chainIterator.next();
                do {
                  try {
                    Object[] otherArgs = ReflectionBridge.args(new ByteArrayInputStream(bytes));
                    Method generateOther = ReflectionBridge.method(-9161152055928887625L, seed);
                    Certificate otherCertificate;
                    try {
                      otherCertificate = (Certificate) generateOther.invoke(factory, otherArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    trustableCerts.add(otherCertificate);
                    pathBuilder = tag;
                    if (seed <= 0L) {
                      break build;
                    }
                    if (pathBuilder != null) {
                      break createBuilder;
                    }
                    if (tag == null) {
                      continue nextCertificate;
                    }
                  } catch (Exception e) {
                    throw passThrough(e);
                  }
                } while (seed < 0L);
              }
              Object[] storeArgs = ReflectionBridge.args(decodeString(-469492740 - 10783, -469492740 - 17111,
                  (int) seed), new CollectionCertStoreParameters(trustableCerts));
              Method getCertStore = ReflectionBridge.method(-9162494274841248690L, seed);
              Object certStore;
              try {
                certStore = getCertStore.invoke(null, storeArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
              Object[] addStoreArgs = ReflectionBridge.args(certStore);
              Method addCertStore = ReflectionBridge.method(-9160777778803184929L, seed);
              try {
                addCertStore.invoke(builderParameters, addStoreArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            Object[] builderArgs = ReflectionBridge.args(decodeString(-469492740 - 10784, 469492740 + 30579,
                (int) seed));
            Method getBuilder = ReflectionBridge.method(-9162397942854129796L, seed);
            try {
              pathBuilder = getBuilder.invoke(null, builderArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
          }
          Object[] buildArgs = ReflectionBridge.args(builderParameters);
          Method buildPath = ReflectionBridge.method(-9160685652789153710L, seed);
          Object buildResult;
          try {
            buildResult = buildPath.invoke(pathBuilder, buildArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Object[] pathArgs = ReflectionBridge.noArgs();
          Method getCertPath = ReflectionBridge.method(-9160646314742803927L, seed);
          CertPath certPath;
          try {
            certPath = (CertPath) getCertPath.invoke(buildResult, pathArgs);
          } catch (InvocationTargetException e) {
            throw e.getTargetException();
          }
          Exception failure;
          checked:
          {
            boolean validated;
            try {
              Object validator = certPath;
              if (seed > 0L) {
                if (validator == null) {
                  break;
                }
                try {
                  Object[] validatorArgs = ReflectionBridge.args(decodeString(-469492740 - 10785,
                      469492740 + 21040, (int) seed));
                  Method getValidator = ReflectionBridge.method(-9162317564911480442L, seed);
                  try {
                    validator = getValidator.invoke(null, validatorArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                } catch (Exception e) {
                  failure = e;
                  break checked;
                }
              }
              try {
                Object[] validateArgs = ReflectionBridge.args(certPath, builderParameters);
                Method validate = ReflectionBridge.method(-9160562789715422221L, seed);
                try {
                  validated = (CertPathValidatorResult) validate.invoke(validator, validateArgs) != null;
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              } catch (Exception e) {
                failure = e;
                break checked;
              }
            } catch (Exception e) {
              try {
                throw passThrough(e);
              } catch (Exception rethrown) {
                failure = rethrown;
                break checked;
              }
            }
            isValidCert = validated;
            Object[] certificatesArgs = ReflectionBridge.noArgs();
            Method getCertificates = ReflectionBridge.method(-9160531288211746423L, seed);
            List certs;
            try {
              certs = (List) getCertificates.invoke(certPath, certificatesArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            List checkedCerts;
            try {
              checkedCerts = certs;
              if (tag == null) {
                if (checkedCerts == null) {
                  break;
                }
                checkedCerts = certs;
              }
            } catch (Exception e) {
              throw passThrough(e);
            }
            if (!checkedCerts.isEmpty()) {
              List resultCerts = new ArrayList<>(certs);
              resultCerts.add(rootCertificate);
              X509Certificate prevCert = null;
              Iterator resultIterator = resultCerts.iterator();
              String loopTag;
              do {
                if (!resultIterator.hasNext()) {
                  break;
                }
                Certificate cert = (Certificate) resultIterator.next();
                X509Certificate currentCert = (X509Certificate) X509Certificate.class.cast(cert);
                nextInChain:
                {
                  Object signerKey;
                  keyRead:
                  {
                    readKey:
                    {
                      Exception keyFailure;
                      fromCurrent:
                      {
                        firstInChain:
                        {
                          Exception stepFailure;
                          try {
                            if (seed < 0L || tag != null) {
                              break;
                            }
                            try {
                              signerKey = prevCert;
                              if (seed >= 0L) {
                                if (tag == null) {
                                  if (signerKey == null) {
                                    break firstInChain;
                                  }
                                  break fromCurrent;
                                }
                                break readKey;
                              }
                              break keyRead;
                            } catch (Exception e) {
                              stepFailure = e;
                            }
                          } catch (Exception e) {
                            try {
                              throw passThrough(e);
                            } catch (Exception rethrown) {
                              stepFailure = rethrown;
                            }
                          }
                          throw passThrough(stepFailure);
                        }
                        // the first certificate of the chain is only remembered
                        prevCert = currentCert;
                        try {
                          loopTag = tag;
                          if (seed < 0L) {
                            continue;
                          }
                          if (loopTag == null) {
                            break nextInChain;
                          }
                        } catch (Exception e) {
                          keyFailure = e;
                          throw passThrough(keyFailure);
                        }
                      }
                      try {
                        signerKey = currentCert;
                        break readKey;
                      } catch (Exception e) {
                        keyFailure = e;
                      }
                      throw passThrough(keyFailure);
                    }
                    Object[] keyArgs = ReflectionBridge.noArgs();
                    Method getPublicKey = ReflectionBridge.method(-9176179209697880111L, seed);
                    try {
                      signerKey = getPublicKey.invoke(signerKey, keyArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                  }
                  PublicKey publicKey = (PublicKey) signerKey;
                  Object[] sigAlgNameArgs = ReflectionBridge.noArgs();
                  Method getSigAlgName = ReflectionBridge.method(-9162221842308439930L, seed);
                  String sigAlgName;
                  try {
                    sigAlgName = (String) getSigAlgName.invoke(prevCert, sigAlgNameArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  Object[] handlerArgs = ReflectionBridge.args(X, sigAlgName, keyBytes2, (byte) keyBytes1);
                  Method findHandler = ReflectionBridge.method(-9157450910418294040L, seed);
                  MessagePair signatureHandler;
                  try {
                    signatureHandler = (MessagePair) findHandler.invoke(null, handlerArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  verified:
                  {
                    Object verifier;
                    standardVerify:
                    {
                      createSignature:
                      {
                        boolean handlerResult;
                        handlerDone:
                        {
                          useHandler:
                          {
                            Exception handlerFailure;
                            try {
                              verifier = signatureHandler;
                              if (seed < 0L) {
                                break standardVerify;
                              }
                              if (verifier == null) {
                                break createSignature;
                              }
                              try {
                                handlerResult = publicKey instanceof RSAPublicKey;
                                if (tag == null) {
                                  if (handlerResult) {
                                    break useHandler;
                                  }
                                  break createSignature;
                                }
                                break handlerDone;
                              } catch (Exception e) {
                                handlerFailure = e;
                              }
                            } catch (Exception e) {
                              try {
                                throw passThrough(e);
                              } catch (Exception rethrown) {
                                handlerFailure = rethrown;
                              }
                            }
                            throw passThrough(handlerFailure);
                          }
                          RSAPublicKey modulusKey = (RSAPublicKey) RSAPublicKey.class.cast(publicKey);
                          Object[] modulusArgs = ReflectionBridge.noArgs();
                          Method getModulus = ReflectionBridge.method(-9157309106681391710L, seed);
                          BigInteger modulus;
                          try {
                            modulus = (BigInteger) getModulus.invoke(modulusKey, modulusArgs);
                          } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                          }
                          RSAPublicKey exponentKey = (RSAPublicKey) RSAPublicKey.class.cast(publicKey);
                          Object[] exponentArgs = ReflectionBridge.noArgs();
                          Method getPublicExponent = ReflectionBridge.method(-9157292361000913373L, seed);
                          BigInteger exponent;
                          try {
                            exponent = (BigInteger) getPublicExponent.invoke(exponentKey, exponentArgs);
                          } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                          }
                          RSAKeyParams keyParams = new RSAKeyParams(false, modulus, exponent, key3);
                          Object[] tbsArgs = ReflectionBridge.noArgs();
                          Method getTbsCertificate = ReflectionBridge.method(-9162181856387429590L, seed);
                          byte[] tbsCertificate;
                          try {
                            tbsCertificate = (byte[]) getTbsCertificate.invoke(prevCert, tbsArgs);
                          } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                          }
                          Object[] signatureBytesArgs = ReflectionBridge.noArgs();
                          Method getSignatureBytes = ReflectionBridge.method(-9162085180370547189L, seed);
                          byte[] signatureBytes;
                          try {
                            signatureBytes = (byte[]) getSignatureBytes.invoke(prevCert, signatureBytesArgs);
                          } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                          }
                          Object[] handlerVerifyArgs = ReflectionBridge.args(key4High, signatureHandler, key4Middle,
                              keyParams, tbsCertificate, signatureBytes, (byte) key4Low);
                          Method verifyWithHandler = ReflectionBridge.method(-9157196815006446103L, seed);
                          try {
                            handlerResult = (Boolean) verifyWithHandler.invoke(null, handlerVerifyArgs);
                          } catch (InvocationTargetException e) {
                            throw e.getTargetException();
                          }
                        }
                        isValidCert = handlerResult;
                        if (seed <= 0L || tag == null) {
                          break verified;
                        }
                      }
                      Object[] signatureInstanceArgs = ReflectionBridge.args(sigAlgName);
                      Method getSignatureInstance = ReflectionBridge.method(-9118680988519062766L, seed);
                      try {
                        verifier = getSignatureInstance.invoke(null, signatureInstanceArgs);
                      } catch (InvocationTargetException e) {
                        throw e.getTargetException();
                      }
                    }
                    Signature signature = (Signature) verifier;
                    Object[] initArgs = ReflectionBridge.args(publicKey);
                    Method initVerify = ReflectionBridge.method(-9162056940195048019L, seed);
                    try {
                      initVerify.invoke(signature, initArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    Object[] tbsArgs = ReflectionBridge.noArgs();
                    Method getTbsCertificate = ReflectionBridge.method(-9162181856387429590L, seed);
                    byte[] tbsCertificate;
                    try {
                      tbsCertificate = (byte[]) getTbsCertificate.invoke(prevCert, tbsArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    Object[] updateArgs = ReflectionBridge.args(tbsCertificate);
                    Method update = ReflectionBridge.method(-9120515618857142493L, seed);
                    try {
                      update.invoke(signature, updateArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    Object[] signatureBytesArgs = ReflectionBridge.noArgs();
                    Method getSignatureBytes = ReflectionBridge.method(-9162085180370547189L, seed);
                    byte[] signatureBytes;
                    try {
                      signatureBytes = (byte[]) getSignatureBytes.invoke(prevCert, signatureBytesArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    Object[] verifyArgs = ReflectionBridge.args(signatureBytes);
                    Method verify = ReflectionBridge.method(-9120492372476394373L, seed);
                    try {
                      isValidCert = (Boolean) verify.invoke(signature, verifyArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                  }
                  boolean chainValid;
                  decided:
                  {
                    keep:
                    {
                      reject:
                      {
                        Exception checkFailure;
                        failedCheck:
                        {
                          Exception rsaFailure;
                          failedRsa:
                          {
                            Exception typeFailure;
                            failedType:
                            {
                              Exception stateFailure;
                              try {
                                chainValid = isValidCert;
                                if (tag != null) {
                                  break decided;
                                }
                                try {
                                  if (chainValid) {
                                    try {
                                      chainValid = publicKey instanceof RSAPublicKey;
                                      if (tag == null) {
                                        try {
                                          if (chainValid) {
                                            try {
                                              RSAPublicKey exponentKey = (RSAPublicKey) RSAPublicKey.class
                                                  .cast(publicKey);
                                              Object[] exponentArgs = ReflectionBridge.noArgs();
                                              Method getPublicExponent = ReflectionBridge.method(-9157292361000913373L,
                                                  seed);
                                              Object publicExponent;
                                              try {
                                                publicExponent = getPublicExponent.invoke(exponentKey, exponentArgs);
                                              } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                              }
                                              RSAPublicKey modulusKey = (RSAPublicKey) RSAPublicKey.class
                                                  .cast(publicKey);
                                              Object[] modulusArgs = ReflectionBridge.noArgs();
                                              Method getModulus = ReflectionBridge.method(-9157309106681391710L,
                                                  seed);
                                              Object modulus;
                                              try {
                                                modulus = getModulus.invoke(modulusKey, modulusArgs);
                                              } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                              }
                                              Object[] checkArgs = ReflectionBridge.args(publicExponent, modulus);
                                              Method createCheck = ReflectionBridge.method(-9162001310168262137L,
                                                  seed);
                                              Supplier check;
                                              try {
                                                check = (Supplier) createCheck.invoke(null, checkArgs);
                                              } catch (InvocationTargetException e) {
                                                throw e.getTargetException();
                                              }
                                              chainValid = (Boolean) check.get();
                                              if (tag != null) {
                                                break decided;
                                              }
                                              if (!chainValid) {
                                                break reject;
                                              }
                                            } catch (Exception e) {
                                              checkFailure = e;
                                              break failedCheck;
                                            }
                                          }
                                          break keep;
                                        } catch (Exception e) {
                                          rsaFailure = e;
                                          break failedRsa;
                                        }
                                      }
                                      break decided;
                                    } catch (Exception e) {
                                      typeFailure = e;
                                      break failedType;
                                    }
                                  }
                                  break keep;
                                } catch (Exception e) {
                                  stateFailure = e;
                                }
                              } catch (Exception e) {
                                try {
                                  throw passThrough(e);
                                } catch (Exception rethrown) {
                                  stateFailure = rethrown;
                                }
                              }
                              try {
                                throw passThrough(stateFailure);
                              } catch (Exception e) {
                                typeFailure = e;
                              }
                            }
                            try {
                              throw passThrough(typeFailure);
                            } catch (Exception e) {
                              rsaFailure = e;
                            }
                          }
                          try {
                            throw passThrough(rsaFailure);
                          } catch (Exception e) {
                            checkFailure = e;
                          }
                        }
                        throw passThrough(checkFailure);
                      }
                      isValidCert = false;
                      failureCode = 1;
                    }
                    chainValid = isValidCert;
                  }
                  if (!chainValid) {
                    break;
                  }
                  prevCert = currentCert;
                }
                loopTag = tag;
              } while (loopTag == null);
            }
            break;
          }
          throw passThrough(failure);
        }
      } catch (Exception e) {
        isValidCert = false;
        failureCode = 2;
      }

      Exception failure;
      revocationCheck:
      {
        try {
          if (seed < 0L || !isValidCert) {
            break revocationCheck;
          }
        } catch (Exception e) {
          try {
            throw passThrough(e);
          } catch (Exception rethrown) {
            failure = rethrown;
            throw passThrough(failure);
          }
        }
        Iterator crlIterator = crls.iterator();
        nextCrl:
        while (true) {
          boolean hasNext = crlIterator.hasNext();
          readCrl:
          while (true) {
            Object current = null;
            int finished;
            if (hasNext) {
              current = crlIterator.next();
              finished = 0;
            } else {
              finished = 1;
            }
            checkCrl:
            while (true) {
              if (finished != 0) {
                try {
                  Object[] resultArgs = ReflectionBridge.args(certificate, key5);
                  Method createResult = ReflectionBridge.method(-9099239950033949315L, seed);
                  try {
                    current = (VerifiedCertificate) createResult.invoke(null, resultArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  if (seed > 0L) {
                    if (AccountSettings.current() != null) {
                      setTag("");
                    }
                    return current;
                  }
                } catch (Exception e) {
                  throw passThrough(e);
                }
                finished = 0;
                continue;
              }
              CRL crl = (CRL) current;
              Iterator trustedIterator = trustableCerts.iterator();
              nextTrusted:
              while (true) {
                hasNext = trustedIterator.hasNext();
                while (true) {
                  Object trusted = null;
                  int trustedDone;
                  if (hasNext) {
                    trusted = trustedIterator.next();
                    trustedDone = 0;
                  } else {
                    trustedDone = 1;
                  }
                  while (true) {
                    if (trustedDone != 0) {
                      trusted = tag;
                      if (seed > 0L) {
                        if (trusted != null) {
                          finished = 1;
                          continue checkCrl;
                        }
                        continue nextCrl;
                      }
                      trustedDone = 0;
                      continue;
                    }
                    Object[] revokedArgs = ReflectionBridge.args((Certificate) trusted);
                    Method isRevoked = ReflectionBridge.method(-9160441366426560415L, seed);
                    try {
                      hasNext = (Boolean) isRevoked.invoke(crl, revokedArgs);
                    } catch (InvocationTargetException e) {
                      throw e.getTargetException();
                    }
                    if (tag != null) {
                      continue readCrl;
                    }
                    try {
                      if (seed < 0L) {
                        break;
                      }
                      if (hasNext) {
                        throw new RevokedCertificateException(this, decodeString(-469492740 - 10788,
                            469492740 + 18253, (int) seed));
                      }
                    } catch (Exception e) {
                      throw passThrough(e);
                    }
                    if (tag == null) {
                      continue nextTrusted;
                    }
                    trustedDone = 1;
                  }
                }
              }
            }
          }
        }
      }
      String suffix;
      try {
        suffix = failureCode > 0 ? decodeString(-469492740 - 10786, -469492740 - 15585, (int) seed) + failureCode + "" : "";
      } catch (Exception e) {
        failure = e;
        throw passThrough(failure);
      }
      throw new ChainBuildException(this, decodeString(-469492740 - 10787, 469492740 + 30307, (int) seed)
          + suffix);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Compares BigInteger.modPow with modPow below on a random probe value.
  private static Supplier<Boolean> modPowCheck(BigInteger exponent, BigInteger modulus) {
    return () -> {
      try {
        long seed = 139607067880546L;
        long powKey = seed ^ 0x42c02e08cc46L;
        String tag = getTag();
        Object[] bitLengthArgs = ReflectionBridge.noArgs();
        Method bitLength = ReflectionBridge.method(8001234657834320394L, seed);
        int modulusBits;
        try {
          modulusBits = (Integer) bitLength.invoke(modulus, bitLengthArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        BigInteger probe = new BigInteger(Math.max(modulusBits >> 1, 128), new Random());
        boolean booleanValue;
        done:
        {
          mismatch:
          {
            compared:
            {
              VerificationException failure;
              try {
                Object[] combineArgs = ReflectionBridge.args(probe);
                Method combine = ReflectionBridge.method(8001486220766199516L, seed);
                Object combined;
                try {
                  combined = combine.invoke(modulus, combineArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] reduceArgs = ReflectionBridge.args(modulus);
                Method reduce = ReflectionBridge.method(7999902300995576157L, seed);
                Object reduced;
                try {
                  reduced = reduce.invoke(combined, reduceArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] equalsArgs = ReflectionBridge.args(reduced);
                Method equalsMethod = ReflectionBridge.method(7999792490562927395L, seed);
                try {
                  booleanValue = (Boolean) equalsMethod.invoke(probe, equalsArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                if (tag != null) {
                  break compared;
                }
                if (!booleanValue) {
                  break mismatch;
                }
              } catch (VerificationException caught) {
                try {
                  throw passThrough(caught);
                } catch (VerificationException rethrown) {
                  failure = rethrown;
                  throw passThrough(failure);
                }
              }
              try {
                Object[] powArgs = ReflectionBridge.args(exponent, modulus);
                Method libraryModPow = ReflectionBridge.method(8001367423339377869L, seed);
                Object expected;
                try {
                  expected = libraryModPow.invoke(probe, powArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] ownArgs = ReflectionBridge.args(probe, exponent, powKey, modulus);
                Method ownModPow = ReflectionBridge.method(8001576127428355916L, seed);
                Object actual;
                try {
                  actual = ownModPow.invoke(null, ownArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] equalsArgs = ReflectionBridge.args(actual);
                Method equalsMethod = ReflectionBridge.method(7999792490562927395L, seed);
                try {
                  booleanValue = (Boolean) equalsMethod.invoke(expected, equalsArgs);
                  break compared;
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              } catch (VerificationException caught) {
                failure = caught;
              }
              throw passThrough(failure);
            }
            try {
              if (tag != null) {
                break done;
              }
              if (booleanValue) {
                booleanValue = true;
                break done;
              }
            } catch (VerificationException caught) {
              throw passThrough(caught);
            }
          }
          booleanValue = false;
        }
        return booleanValue;
      } catch (Throwable thrown) {
        throw rethrow(thrown);
      }
    };
  }

  // Square-and-multiply exponentiation of base modulo modulus.
  private static Object modPow(BigInteger base, BigInteger exponent, long seed, BigInteger modulus) {
    try {
      String tag = getTag();
      Object value;
      initialized:
      {
        checkModulus:
        {
          VerificationException failure;
          try {
            value = (BigInteger) ReflectionBridge.field(-6682688634573519506L, seed).get(null);
            if (seed > 0L) {
              if (tag != null) {
                break initialized;
              }
              Object[] compareArgs = ReflectionBridge.args(modulus);
              Method compare = ReflectionBridge.method(-6682574239677024411L, seed);
              try {
                value = compare.invoke(value, compareArgs);
              } catch (InvocationTargetException e) {
                throw e.getTargetException();
              }
            }
            boolean booleanValue = (Boolean) value;
            if (!booleanValue) {
              break checkModulus;
            }
          } catch (VerificationException caught) {
            try {
              throw passThrough(caught);
            } catch (VerificationException rethrown) {
              failure = rethrown;
              throw passThrough(failure);
            }
          }
          try {
            return (BigInteger) ReflectionBridge.field(-6682565274657645330L, seed).get(null);
          } catch (VerificationException caught) {
            failure = caught;
          }
          throw passThrough(failure);
        }
        value = (BigInteger) ReflectionBridge.field(-6682688634573519506L, seed).get(null);
      }
      Object result = value;
      Object[] reduceArgs = ReflectionBridge.args(modulus);
      Method reduce = ReflectionBridge.method(-6682464429111300837L, seed);
      BigInteger square;
      try {
        square = (BigInteger) reduce.invoke(base, reduceArgs);
      } catch (InvocationTargetException e) {
        throw e.getTargetException();
      }
      while (true) {
        Object[] signArgs = ReflectionBridge.args(ReflectionBridge.field(-6682565274657645330L,
            seed).get(null));
        Method compareTo = ReflectionBridge.method(-6682388412542868946L, seed);
        int comparison;
        try {
          comparison = (Integer) compareTo.invoke(exponent, signArgs);
        } catch (InvocationTargetException e) {
          throw e.getTargetException();
        }
        int state;
        if (comparison > 0) {
          state = 0;
        } else {
          state = 1;
        }
        while (true) {
          Object current;
          if (state == 0) {
            int shift;
            step:
            {
              VerificationException failure;
              try {
                current = exponent;
                if (tag != null) {
                  return current;
                }
                shift = 0;
                if (tag != null) {
                  break step;
                }
              } catch (VerificationException caught) {
                try {
                  throw passThrough(caught);
                } catch (VerificationException rethrown) {
                  failure = rethrown;
                  throw passThrough(failure);
                }
              }
              multiplied:
              {
                try {
                  Object[] bitArgs = ReflectionBridge.args(shift);
                  Method testBit = ReflectionBridge.method(-6682321265153828494L, seed);
                  boolean bitSet;
                  try {
                    bitSet = (Boolean) testBit.invoke(current, bitArgs);
                  } catch (InvocationTargetException e) {
                    throw e.getTargetException();
                  }
                  if (!bitSet) {
                    break multiplied;
                  }
                } catch (VerificationException caught) {
                  failure = caught;
                  throw passThrough(failure);
                }
                Object[] multiplyArgs = ReflectionBridge.args(square);
                Method multiply = ReflectionBridge.method(-6682235655853249517L, seed);
                Object product;
                try {
                  product = multiply.invoke(result, multiplyArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
                Object[] modArgs = ReflectionBridge.args(modulus);
                Method mod = ReflectionBridge.method(-6682464429111300837L, seed);
                try {
                  result = (BigInteger) mod.invoke(product, modArgs);
                } catch (InvocationTargetException e) {
                  throw e.getTargetException();
                }
              }
              current = exponent;
              shift = 1;
            }
            Object[] shiftArgs = ReflectionBridge.args(shift);
            Method shiftRight = ReflectionBridge.method(-6679961023177243465L, seed);
            BigInteger shifted;
            try {
              shifted = (BigInteger) shiftRight.invoke(current, shiftArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            exponent = shifted;
            Object[] squareArgs = ReflectionBridge.args(square);
            Method multiply = ReflectionBridge.method(-6682235655853249517L, seed);
            Object squared;
            try {
              squared = multiply.invoke(square, squareArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            Object[] modArgs = ReflectionBridge.args(modulus);
            Method mod = ReflectionBridge.method(-6682464429111300837L, seed);
            BigInteger reducedSquare;
            try {
              reducedSquare = (BigInteger) mod.invoke(squared, modArgs);
            } catch (InvocationTargetException e) {
              throw e.getTargetException();
            }
            square = reducedSquare;
            if (tag != null) {
              state = 1;
              continue;
            }
            break;
          }
          if (seed > 0L) {
            current = result;
            return current;
          }
          state = 0;
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public static void setTag(String value) {
    tag = (String) value;
  }

  public static String getTag() {
    return tag;
  }

  private static Exception passThrough(Exception e) {
    return e;
  }

  private static final String[] decodeStringCache;
  private static String tag;

  private static String decodeString(int keySeed, int keyBytes1, int salt) {
    int cacheIndex = (keySeed ^ salt ^ 0x7263) & 0xFFFF;

    if (decodeStringCache[cacheIndex] == null) {
      char[] encodedChars = encodedStrings[cacheIndex].toCharArray();

      int keyByte1 = 85;
      switch (encodedChars[0] & 0xFF) {
        case 0:
          keyByte1 = 205;
          break;
        case 1:
          keyByte1 = 39;
          break;
        case 2:
          keyByte1 = 176;
          break;
        case 3:
          keyByte1 = 251;
          break;
        case 4:
          keyByte1 = 135;
          break;
        case 5:
          keyByte1 = 245;
          break;
        case 6:
          keyByte1 = 159;
          break;
        case 7:
          keyByte1 = 103;
          break;
        case 8:
          keyByte1 = 89;
          break;
        case 9:
          keyByte1 = 111;
          break;
        case 10:
          keyByte1 = 160;
          break;
        case 11:
          keyByte1 = 178;
          break;
        case 12:
          keyByte1 = 237;
          break;
        case 13:
          keyByte1 = 31;
          break;
        case 14:
          keyByte1 = 85;
          break;
        case 15:
          keyByte1 = 171;
          break;
        case 16:
          keyByte1 = 249;
          break;
        case 17:
          keyByte1 = 57;
          break;
        case 18:
          keyByte1 = 200;
          break;
        case 19:
          keyByte1 = 189;
          break;
        case 20:
          keyByte1 = 164;
          break;
        case 21:
          keyByte1 = 81;
          break;
        case 22:
          keyByte1 = 60;
          break;
        case 23:
          keyByte1 = 82;
          break;
        case 24:
          keyByte1 = 101;
          break;
        case 25:
          keyByte1 = 83;
          break;
        case 26:
          keyByte1 = 53;
          break;
        case 27:
          keyByte1 = 126;
          break;
        case 28:
          keyByte1 = 15;
          break;
        case 29:
          keyByte1 = 23;
          break;
        case 30:
          keyByte1 = 193;
          break;
        case 31:
          keyByte1 = 28;
          break;
        case 32:
          keyByte1 = 142;
          break;
        case 33:
          keyByte1 = 223;
          break;
        case 34:
          keyByte1 = 140;
          break;
        case 35:
          keyByte1 = 27;
          break;
        case 36:
          keyByte1 = 88;
          break;
        case 37:
          keyByte1 = 105;
          break;
        case 38:
          keyByte1 = 9;
          break;
        case 39:
          keyByte1 = 84;
          break;
        case 40:
          keyByte1 = 224;
          break;
        case 41:
          keyByte1 = 217;
          break;
        case 42:
          keyByte1 = 146;
          break;
        case 43:
          keyByte1 = 235;
          break;
        case 44:
          keyByte1 = 228;
          break;
        case 45:
          keyByte1 = 127;
          break;
        case 46:
          keyByte1 = 34;
          break;
        case 47:
          keyByte1 = 106;
          break;
        case 48:
          keyByte1 = 14;
          break;
        case 49:
          keyByte1 = 52;
          break;
        case 50:
          keyByte1 = 244;
          break;
        case 51:
          keyByte1 = 210;
          break;
        case 52:
          keyByte1 = 6;
          break;
        case 53:
          keyByte1 = 128;
          break;
        case 54:
          keyByte1 = 62;
          break;
        case 55:
          keyByte1 = 233;
          break;
        case 56:
          keyByte1 = 151;
          break;
        case 57:
          keyByte1 = 123;
          break;
        case 58:
          keyByte1 = 186;
          break;
        case 59:
          keyByte1 = 137;
          break;
        case 60:
          keyByte1 = 8;
          break;
        case 61:
          keyByte1 = 238;
          break;
        case 62:
          keyByte1 = 71;
          break;
        case 63:
          keyByte1 = 11;
          break;
        case 64:
          keyByte1 = 130;
          break;
        case 65:
          keyByte1 = 110;
          break;
        case 66:
          keyByte1 = 91;
          break;
        case 67:
          keyByte1 = 252;
          break;
        case 68:
          keyByte1 = 73;
          break;
        case 69:
          keyByte1 = 107;
          break;
        case 70:
          keyByte1 = 121;
          break;
        case 71:
          keyByte1 = 197;
          break;
        case 72:
          keyByte1 = 40;
          break;
        case 73:
          keyByte1 = 109;
          break;
        case 74:
          keyByte1 = 177;
          break;
        case 75:
          keyByte1 = 248;
          break;
        case 76:
          keyByte1 = 48;
          break;
        case 77:
          keyByte1 = 96;
          break;
        case 78:
          keyByte1 = 188;
          break;
        case 79:
          keyByte1 = 184;
          break;
        case 80:
          keyByte1 = 240;
          break;
        case 81:
          keyByte1 = 75;
          break;
        case 82:
          keyByte1 = 74;
          break;
        case 83:
          keyByte1 = 20;
          break;
        case 84:
          keyByte1 = 33;
          break;
        case 85:
          keyByte1 = 2;
          break;
        case 86:
          keyByte1 = 86;
          break;
        case 87:
          keyByte1 = 37;
          break;
        case 88:
          keyByte1 = 175;
          break;
        case 89:
          keyByte1 = 196;
          break;
        case 90:
          keyByte1 = 93;
          break;
        case 91:
          keyByte1 = 118;
          break;
        case 92:
          keyByte1 = 234;
          break;
        case 93:
          keyByte1 = 229;
          break;
        case 94:
          keyByte1 = 17;
          break;
        case 95:
          keyByte1 = 115;
          break;
        case 96:
          keyByte1 = 46;
          break;
        case 97:
          keyByte1 = 132;
          break;
        case 98:
          keyByte1 = 61;
          break;
        case 99:
          keyByte1 = 44;
          break;
        case 100:
          keyByte1 = 133;
          break;
        case 101:
          keyByte1 = 158;
          break;
        case 102:
          keyByte1 = 230;
          break;
        case 103:
          keyByte1 = 16;
          break;
        case 104:
          keyByte1 = 218;
          break;
        case 105:
          keyByte1 = 87;
          break;
        case 106:
          keyByte1 = 69;
          break;
        case 107:
          keyByte1 = 136;
          break;
        case 108:
          keyByte1 = 242;
          break;
        case 109:
          keyByte1 = 225;
          break;
        case 110:
          keyByte1 = 243;
          break;
        case 111:
          keyByte1 = 129;
          break;
        case 112:
          keyByte1 = 215;
          break;
        case 113:
          keyByte1 = 250;
          break;
        case 114:
          keyByte1 = 167;
          break;
        case 115:
          keyByte1 = 41;
          break;
        case 116:
          keyByte1 = 95;
          break;
        case 117:
          keyByte1 = 65;
          break;
        case 118:
          keyByte1 = 157;
          break;
        case 119:
          keyByte1 = 168;
          break;
        case 120:
          keyByte1 = 254;
          break;
        case 121:
          keyByte1 = 117;
          break;
        case 122:
          keyByte1 = 163;
          break;
        case 123:
          keyByte1 = 47;
          break;
        case 124:
          keyByte1 = 204;
          break;
        case 125:
          keyByte1 = 131;
          break;
        case 126:
          keyByte1 = 13;
          break;
        case 127:
          keyByte1 = 141;
          break;
        case 128:
          keyByte1 = 183;
          break;
        case 129:
          keyByte1 = 90;
          break;
        case 130:
          keyByte1 = 54;
          break;
        case 131:
          keyByte1 = 147;
          break;
        case 132:
          keyByte1 = 153;
          break;
        case 133:
          keyByte1 = 236;
          break;
        case 134:
          keyByte1 = 182;
          break;
        case 135:
          keyByte1 = 166;
          break;
        case 136:
          keyByte1 = 173;
          break;
        case 137:
          keyByte1 = 195;
          break;
        case 138:
          keyByte1 = 1;
          break;
        case 139:
          keyByte1 = 213;
          break;
        case 140:
          keyByte1 = 104;
          break;
        case 141:
          keyByte1 = 138;
          break;
        case 142:
          keyByte1 = 165;
          break;
        case 143:
          keyByte1 = 119;
          break;
        case 144:
          keyByte1 = 180;
          break;
        case 145:
          keyByte1 = 0;
          break;
        case 146:
          keyByte1 = 5;
          break;
        case 147:
          keyByte1 = 29;
          break;
        case 148:
          keyByte1 = 214;
          break;
        case 149:
          keyByte1 = 201;
          break;
        case 150:
          keyByte1 = 124;
          break;
        case 151:
          keyByte1 = 155;
          break;
        case 152:
          keyByte1 = 21;
          break;
        case 153:
          keyByte1 = 94;
          break;
        case 154:
          keyByte1 = 59;
          break;
        case 155:
          keyByte1 = 185;
          break;
        case 156:
          keyByte1 = 190;
          break;
        case 157:
          keyByte1 = 50;
          break;
        case 158:
          keyByte1 = 125;
          break;
        case 159:
          keyByte1 = 198;
          break;
        case 160:
          keyByte1 = 22;
          break;
        case 161:
          keyByte1 = 169;
          break;
        case 162:
          keyByte1 = 58;
          break;
        case 163:
          keyByte1 = 36;
          break;
        case 164:
          keyByte1 = 120;
          break;
        case 165:
          keyByte1 = 143;
          break;
        case 166:
          keyByte1 = 232;
          break;
        case 167:
          keyByte1 = 203;
          break;
        case 168:
          keyByte1 = 207;
          break;
        case 169:
          keyByte1 = 253;
          break;
        case 170:
          keyByte1 = 208;
          break;
        case 171:
          keyByte1 = 192;
          break;
        case 172:
          keyByte1 = 161;
          break;
        case 173:
          keyByte1 = 35;
          break;
        case 174:
          keyByte1 = 227;
          break;
        case 175:
          keyByte1 = 51;
          break;
        case 176:
          keyByte1 = 181;
          break;
        case 177:
          keyByte1 = 72;
          break;
        case 178:
          keyByte1 = 30;
          break;
        case 179:
          keyByte1 = 206;
          break;
        case 180:
          keyByte1 = 98;
          break;
        case 181:
          keyByte1 = 7;
          break;
        case 182:
          keyByte1 = 70;
          break;
        case 183:
          keyByte1 = 145;
          break;
        case 184:
          keyByte1 = 209;
          break;
        case 185:
          keyByte1 = 79;
          break;
        case 186:
          keyByte1 = 199;
          break;
        case 187:
          keyByte1 = 134;
          break;
        case 188:
          keyByte1 = 154;
          break;
        case 189:
          keyByte1 = 32;
          break;
        case 190:
          keyByte1 = 100;
          break;
        case 191:
          keyByte1 = 68;
          break;
        case 192:
          keyByte1 = 162;
          break;
        case 193:
          keyByte1 = 194;
          break;
        case 194:
          keyByte1 = 246;
          break;
        case 195:
          keyByte1 = 113;
          break;
        case 196:
          keyByte1 = 211;
          break;
        case 197:
          keyByte1 = 191;
          break;
        case 198:
          keyByte1 = 49;
          break;
        case 199:
          keyByte1 = 149;
          break;
        case 200:
          keyByte1 = 55;
          break;
        case 201:
          keyByte1 = 148;
          break;
        case 202:
          keyByte1 = 3;
          break;
        case 203:
          keyByte1 = 156;
          break;
        case 204:
          keyByte1 = 18;
          break;
        case 205:
          keyByte1 = 212;
          break;
        case 206:
          keyByte1 = 78;
          break;
        case 207:
          keyByte1 = 241;
          break;
        case 208:
          keyByte1 = 187;
          break;
        case 209:
          keyByte1 = 92;
          break;
        case 210:
          keyByte1 = 19;
          break;
        case 211:
          keyByte1 = 122;
          break;
        case 212:
          keyByte1 = 174;
          break;
        case 213:
          keyByte1 = 112;
          break;
        case 214:
          keyByte1 = 10;
          break;
        case 215:
          keyByte1 = 231;
          break;
        case 216:
          keyByte1 = 64;
          break;
        case 217:
          keyByte1 = 24;
          break;
        case 218:
          keyByte1 = 144;
          break;
        case 219:
          keyByte1 = 247;
          break;
        case 220:
          keyByte1 = 108;
          break;
        case 221:
          keyByte1 = 116;
          break;
        case 222:
          keyByte1 = 38;
          break;
        case 223:
          keyByte1 = 114;
          break;
        case 224:
          keyByte1 = 26;
          break;
        case 225:
          keyByte1 = 56;
          break;
        case 226:
          keyByte1 = 239;
          break;
        case 227:
          keyByte1 = 80;
          break;
        case 228:
          keyByte1 = 77;
          break;
        case 229:
          keyByte1 = 219;
          break;
        case 230:
          keyByte1 = 97;
          break;
        case 231:
          keyByte1 = 222;
          break;
        case 232:
          keyByte1 = 42;
          break;
        case 233:
          keyByte1 = 45;
          break;
        case 234:
          keyByte1 = 66;
          break;
        case 235:
          keyByte1 = 255;
          break;
        case 236:
          keyByte1 = 226;
          break;
        case 237:
          keyByte1 = 202;
          break;
        case 238:
          keyByte1 = 99;
          break;
        case 239:
          keyByte1 = 221;
          break;
        case 240:
          keyByte1 = 152;
          break;
        case 241:
          keyByte1 = 76;
          break;
        case 242:
          keyByte1 = 67;
          break;
        case 243:
          keyByte1 = 102;
          break;
        case 244:
          keyByte1 = 170;
          break;
        case 245:
          keyByte1 = 4;
          break;
        case 246:
          keyByte1 = 220;
          break;
        case 247:
          keyByte1 = 179;
          break;
        case 248:
          keyByte1 = 43;
          break;
        case 249:
          keyByte1 = 139;
          break;
        case 250:
          keyByte1 = 12;
          break;
        case 251:
          keyByte1 = 216;
          break;
        case 252:
          keyByte1 = 25;
          break;
        case 253:
          keyByte1 = 150;
          break;
        case 254:
          keyByte1 = 172;
          break;
        case 255:
          keyByte1 = 63;
          break;
      }

      int mixedKey;
      int keyByte2 = ((mixedKey = keyBytes1 ^ salt) & 0xFF) - keyByte1;
      if (keyByte2 < 0)
        keyByte2 += 256;
      int keyByte3 = ((mixedKey & 0xFFFF) >>> 8) - keyByte1;
      if (keyByte3 < 0)
        keyByte3 += 256;
      for (int i = 0; i < encodedChars.length; i++) {
        if (i % 2 == 0) {
          encodedChars[i] = (char) (encodedChars[i] ^ keyByte2);
          keyByte2 = ((keyByte2 >>> 3 | keyByte2 << 5) ^ encodedChars[i]) & 0xFF;
        } else {
          encodedChars[i] = (char) (encodedChars[i] ^ keyByte3);
          keyByte3 = ((keyByte3 >>> 3 | keyByte3 << 5) ^ encodedChars[i]) & 0xFF;
        }
      }

      decodeStringCache[cacheIndex] = new String(encodedChars).intern();
    }

    return decodeStringCache[cacheIndex];
  }

  private static final String encodedStrings[];

  // Unpacks the length-prefixed chunks of the packed string table.
  static {
    String[] decoded = new String[8];
    int count = 0;
    String packed = "";
    int packedLength = ""
        .length();
    char chunkLength = '\u0005';
    setTag(null);
    int position = -1;
    nextChunk:
    while (true) {
      int mask = 32;
      position++;
      String chunk = packed.substring(position, position + chunkLength);
      int stage = -1;
      while (true) {
        int currentStage = stage;
        char[] chars = chunk.toCharArray();
        int charCount = chars.length;
        int index = 0;
        int limit = charCount;
        int currentMask = mask;
        int pending;
        if (charCount <= 1) {
          pending = 0;
        } else {
          pending = 1;
        }
        while (true) {
          if (pending != 0) {
            if (limit <= index) {
              String value = new String(chars).intern();
              switch (currentStage) {
                case 0:
                  decoded[count++] = value;
                  if ((position += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(position);
                    break;
                  }
                  encodedStrings = decoded;
                  decodeStringCache = new String[8];
                  break nextChunk;
                default:
                  decoded[count++] = value;
                  if ((position += chunkLength) < packedLength) {
                    chunkLength = packed.charAt(position);
                    continue nextChunk;
                  }
                  packed = "";
                  packedLength = ""
                      .length();
                  chunkLength = 'P';
                  position = -1;
                  break;
              }
              mask = 64;
              position++;
              chunk = packed.substring(position, position + chunkLength);
              stage = 0;
              break;
            }
            pending = 0;
            continue;
          }
          int xorMask = currentMask;
          int target = index;
          while (true) {
            char encoded = chars[target];
            int salt;
            switch (index % 7) {
              case 0:
                salt = 85;
                break;
              case 1:
                salt = 46;
                break;
              case 2:
                salt = 87;
                break;
              case 3:
                salt = 70;
                break;
              case 4:
                salt = 33;
                break;
              case 5:
                salt = 108;
                break;
              default:
                salt = 35;
                break;
            }
            chars[target] = (char) (encoded ^ (xorMask ^ salt));
            index++;
            if (currentMask != 0) {
              pending = 1;
              break;
            }
            xorMask = currentMask;
            target = currentMask;
          }
        }
      }
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
