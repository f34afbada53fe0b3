package com.garvitix.watchapm.common.exception;

import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * <b><font color="orange">비즈니스 최상위 예외 기반 클래스</font></b>
 * 
 */
public class BaseException extends Exception {

   private static final long serialVersionUID = 1L;

   /**
    * 예외 타입 (시스템로그관리)
    */
   private TYPE type;

   /**
    * 에러 코드
    */
   private String errorCode;

   /**
    * 예외 타겟 시스템 (시스템로그관리)
    */
   private TARGET target;

   /**
    * 메시지 파라미터 배열
    */
   private String[] paramArray;

   /**
    * <b>인자 생성자</b>
    * 
    * @param type
    *           예외 타입
    * @param errorCode
    *           오류 코드
    * @param target
    *           예외 타겟
    */
   public BaseException(final TYPE type, final String errorCode, final TARGET target) {
      // The Throwable message is the raw error code, not the resolved text. Use getErrorMessage
      // for the localized message.
      super(errorCode);

      setType(type);
      setErrorCode(errorCode);
      setTarget(target);
   }

   /**
    * <b>인자 생성자</b>
    *
    * @param type
    *           예외 타입
    * @param errorCode
    *           오류 코드
    * @param target
    *           예외 타겟
    * @param cause
    *           예외
    */
   public BaseException(final TYPE type, final String errorCode, final TARGET target, final Throwable cause) {
      super(errorCode, cause);

      setType(type);
      setErrorCode(errorCode);
      setTarget(target);
   }

   /**
    * <b>인자 생성자</b>
    * <p>
    * @param type
    *       예외 타입
    * @param errorCode
    *       오류 코드
    */
   public BaseException(final TYPE type, final String errorCode) {

      // Constructors without a target parameter default to TARGET.SYSTEM.
      this(type, errorCode, TARGET.SYSTEM);
   }

   /**
    * <b>인자 생성자</b>
    * <p>
    * @param type
    *       예외 타입
    * @param errorCode
    *       오류 코드
    */
   public BaseException(final TYPE type, final String errorCode, final Throwable cause) {

      this(type, errorCode, TARGET.SYSTEM, cause);
   }

   /**
    * <b>인자 생성자</b>
    * <p>
    * 에러 메시지에서 사용할 변수를 넘겨준다.
    * 
    * @param errorCode
    *           에러코드
    * @param paramArray
    *           메시지 변수
    */
   public BaseException(final TYPE type, final String errorCode, final String[] paramArray) {

      this(type, errorCode, TARGET.SYSTEM);

      // paramArray is assigned only after delegation, so the delegated constructor leaves it null
      // until this line.
      this.setParamArray(paramArray);

   }

   /**
    * <b>인자 생성자</b>
    * <p>
    * 
    * @param type
    *           예외 타입
    * @param target
    *           예외 타겟
    * @param errorCode
    *           에러코드
    */
   public BaseException(final TYPE type, final TARGET target, final String errorCode) {

      this(type, errorCode, target);

   }

   /**
    * <b>인자 생성자</b>
    * <p>
    * 에러 메시지에서 사용할 변수를 넘겨준다.
    * 
    * @param errorCode
    *           에러코드
    * @param cause
    *           예외
    * @param paramArray
    *           메시지 변수
    */
   public BaseException(final TYPE type, final String errorCode, final String[] paramArray, final Throwable cause) {

      this(type, errorCode, cause);

      this.setParamArray(paramArray);

   }

   /**
    * <b>인자 생성자</b>
    * 
    * @param type
    *           예외 타입
    * @param target
    *           예외 타겟
    * @param errorCode
    *           에러코드
    * @param paramArray
    *           메시지 변수
    */
   public BaseException(final TYPE type, final TARGET target, final String errorCode, final String[] paramArray) {

      this(type, target, errorCode);

      this.setParamArray(paramArray);
   }

   /**
    * Delegates to the (TYPE, TARGET, String, String[]) constructor; only the argument order
    * differs.
    */
   @Deprecated
   public BaseException(final TARGET target, final String errorCode, final TYPE type, final String... paramArray) {

      this(type, target, errorCode, paramArray);
   }

   /**
    * <b>인자 생성자</b>
    * 
    * @param type
    *           예외 타입
    * @param target
    *           예외 타겟
    * @param errorCode
    *           에러코드
    * @param paramArray
    *           메시지 변수
    */
   public BaseException(final TYPE type, final String errorCode, final TARGET target, final String... paramArray) {

      // A call with exactly (TYPE, String, TARGET) binds to the non-varargs constructor, leaving
      // paramArray null. This one is chosen only when at least one parameter or an explicit array
      // is passed.
      this(type, target, errorCode, paramArray);
   }

   /**
    * Resolves the code with paramArray through the given source in the JVM default locale, and
    * returns null when no source is given. Spring throws NoSuchMessageException for an unknown
    * code because no default message is supplied.
    */
   public String getErrorMessage(final MessageSource messageSource) {

      if (messageSource == null) {
         return null;
      }

      return messageSource.getMessage(getErrorCode(), getParamArray(), Locale.getDefault());
   }

   public String getErrorCode() {

      return errorCode;
   }

   public void setErrorCode(final String errorCode) {

      this.errorCode = errorCode;
   }

   public String[] getParamArray() {
      return paramArray;
   }

   public void setParamArray(final String[] paramArray) {
      this.paramArray = paramArray;
   }

   public TYPE getType() {
      return type;
   }

   public void setType(final TYPE type) {
      this.type = type;
   }

   public TARGET getTarget() {
      return target;
   }

   public void setTarget(final TARGET target) {
      this.target = target;
   }
}
