/*
 * Static helpers that turn numbers into locale-formatted strings. They cover byte sizes and byte
 * rates scaled in steps of 1024, bit rates scaled in steps of 1000, percentages, integers, and
 * millisecond durations shown as seconds. Unit suffixes are looked up once through TextFactory
 * when the class loads. The shared formatters are built in static initializers that run in textual
 * order, and the choice of patterns depends on SHOW_LEADING_ZEROS as read at that time.
 */
package com.aldelix.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberUtil
{

  /**
   * Read only by the static initializers while the class loads. Assigning it later leaves the
   * formatters as they were built.
   */
  public static boolean SHOW_LEADING_ZEROS = true;
  

  public static String formatOneDecimal(float number)
  {
  // Uses the pattern #,##0.0, so 12.34 gives 12.3.
  return TENTHS_FORMATTER.format(number);
  }

  
  /**
   * Formats the number with three decimal places, keeping trailing zeros.
   */
  public static String formatThreeDecimalPlain(float number)
  {
  // Uses the pattern 0.000, so 2.5 gives 2.500.
  return THOUSANDTHS_FORMATTER.format(number);
  }


  public static String formatBytes(float number)
  {
  return formatBytes(number, " ");
  }

  
  public static String formatBytes(double number, String separator)
  {
  // Picks the largest unit whose scaled value is at least 1. For example, 1,572,864 bytes gives
  // 1536 kilobytes and 1.5 megabytes, so the result is 1.5 with the MB suffix. Values under 1024
  // use the integer formatter, so 512 prints as 512. Gigabytes is the top unit, so 2 TB prints as
  // 2,048.0 with the GB suffix.
  double kilobytes = number / 1024.0;
  double megabytes = kilobytes / 1024.0;
  double gigabytes = megabytes / 1024.0;

  if (gigabytes >= 1.0)

    return TENTHS_FORMATTER.format(gigabytes)+separator+GBYTES_SUFFIX;

  else if (megabytes >= 1.0)

    return TENTHS_FORMATTER.format(megabytes)+separator+MBYTES_SUFFIX;

  else if (kilobytes >= 1.0)

    return TENTHS_FORMATTER.format(kilobytes)+separator+kBYTES_SUFFIX;

  else

    return INTEGER_FORMATTER.format(number)+separator+BYTES_SUFFIX;
  }

  
  public static String formatBytesNoDecimal(float number)
  {
  return formatBytesNoDecimal(number, " ");
  }


  public static String formatBytesNoDecimal(float number, String separator)
  {
  // Same unit choice as formatBytes, but the integer formatter rounds to a whole unit using
  // half-even rounding. For example, 1.5 MB shows as 2.
  float kilobytes = number / 1024.0F;
  float megabytes = kilobytes / 1024.0F;
  float gigabytes = megabytes / 1024.0F;
  StringBuffer buffer = new StringBuffer();

  if (gigabytes >= 1.0F)
    {
    buffer.append(INTEGER_FORMATTER.format(gigabytes));
    buffer.append(separator);
    buffer.append(GBYTES_SUFFIX);
    }

  else if (megabytes >= 1.0F)
    {
    buffer.append(INTEGER_FORMATTER.format(megabytes));
    buffer.append(separator);
    buffer.append(MBYTES_SUFFIX);
    }

  else if (kilobytes >= 1.0F)
    {
    buffer.append(INTEGER_FORMATTER.format(kilobytes));
    buffer.append(separator);
    buffer.append(kBYTES_SUFFIX);
    }

  else
    {
    buffer.append(INTEGER_FORMATTER.format(number));
    buffer.append(separator);
    buffer.append(BYTES_SUFFIX);
    }

  return buffer.toString();
  }

  
  /**
   * Formats a byte rate using 1024-based units.
   */
  public static String formatBytesTransferSpeed(float number)
  {
  return formatBytesTransferSpeed(number, new StringBuffer()).toString();
  }


  public static StringBuffer formatBytesTransferSpeed(float number, StringBuffer buffer)
  {
  // The default separator is a non-breaking space, so the number and its unit stay on one line.
  return formatBytesTransferSpeed(number, buffer, "\u00a0");
  }


  public static StringBuffer formatBytesTransferSpeed(float number, StringBuffer buffer,
      String separator)
  {
  // Steps by 1024 like formatBytes. Unlike formatBytes, rates under 1 kB still get a tenths digit,
  // so 500 gives 500.0.
  float kilobytes = number / 1024.0F;
  float megabytes = kilobytes / 1024.0F;
  float gigabytes = megabytes / 1024.0F;

  if (gigabytes >= 1.0F)
    {
    buffer.append(TENTHS_FORMATTER.format(gigabytes));
    buffer.append(separator);
    buffer.append(GBytesPS_SUFFIX);
    }

  else if (megabytes >= 1.0F)
    {
    buffer.append(TENTHS_FORMATTER.format(megabytes));
    buffer.append(separator);
    buffer.append(MBytesPS_SUFFIX);
    }

  else if (kilobytes >= 1.0F)
    {
    buffer.append(TENTHS_FORMATTER.format(kilobytes));
    buffer.append(separator);
    buffer.append(KBytesPS_SUFFIX);
    }

  else
    {
    buffer.append(TENTHS_FORMATTER.format(number));
    buffer.append(separator);
    buffer.append(BytesPS_SUFFIX);
    }

  return buffer;
  }


  public static String formatKBytesPerSec(float number)
  {
  // The argument is already in kilobytes per second; no scaling is done.
  return TENTHS_FORMATTER.format(number)+"\u00a0"+KBytesPS_SUFFIX;
  }

  
  public static String formatBitsTransferSpeed(float number)
  {
  return formatBitsTransferSpeed(number, new StringBuffer()).toString();
  }


  public static StringBuffer formatBitsTransferSpeed(float number, StringBuffer buffer)
  {
  return formatBitsTransferSpeed(number, buffer, "\u00a0");
  }


  public static StringBuffer formatBitsTransferSpeed(float number, StringBuffer buffer,
      String separator)
  {
  // Bit rates use decimal steps. For example, 2,500,000 passes the megabit threshold and prints as
  // 2.5 with the Mbps suffix.
  if (number >= BITS_PER_GIGABIT)
    {
    buffer.append(TENTHS_FORMATTER.format(number / BITS_PER_GIGABIT));
    buffer.append(separator);
    buffer.append(GbitsPS_SUFFIX);
    }

  else if (number >= BITS_PER_MEGABIT)
    {
    buffer.append(TENTHS_FORMATTER.format(number / BITS_PER_MEGABIT));
    buffer.append(separator);
    buffer.append(MbitsPS_SUFFIX);
    }

  else if (number >= BITS_PER_KILOBIT)
    {
    buffer.append(TENTHS_FORMATTER.format(number / BITS_PER_KILOBIT));
    buffer.append(separator);
    buffer.append(KbitsPS_SUFFIX);
    }

  else
    {
    buffer.append(TENTHS_FORMATTER.format(number));
    buffer.append(separator);
    buffer.append(bitsPS_SUFFIX);
    }

  return buffer;
  }

  
  public static String formatKBitsPerSec(float number)
  {
  return TENTHS_FORMATTER.format(number)+"\u00a0"+KbitsPS_SUFFIX;
  }


  /**
   * Converts kilobytes per second to kilobits per second and formats the result.
   */
  public static String formatKBytesPerSecAsKBitsPerSec(float kbytes_per_sec)
  {
  // Multiplies by 8 with no rescaling, so 125 kB/s prints as 1,000.0 kbps rather than switching to
  // Mbps.
  return TENTHS_FORMATTER.format(8.0F * kbytes_per_sec)+"\u00a0"+KbitsPS_SUFFIX;
  }


  public static String formatInteger(long number)
  {
  return INTEGER_FORMATTER.format(number);
  }


  public static String formatIntegerAsPercent(int n)
  {
  // Turns a whole percent into a fraction, since the percent formatter multiplies by 100. For
  // example, 45 becomes 0.45, which shows as 45.0% in an English locale.
  return PERCENT_FORMATTER.format((double) n / 100);
  }

  
  public static String formatFractionAsPercent(double number)
  {
  return PERCENT_FORMATTER.format(number);
  }

  
  public static String formatFractionAsPercentNoDecimalDigit(double number)
  {
  // Rounds to whole percents, so 0.456 gives 46%.
  return PERCENT_FORMATTER_0_DECIMAL.format(number);
  }

  
  /**
   * Created here but configured in the static block below, which runs after this initializer
   * because static code runs in textual order.
   */
  private static NumberFormat PERCENT_FORMATTER_0_DECIMAL = NumberFormat.getPercentInstance(Locale.getDefault());
  private static NumberFormat PERCENT_FORMATTER_1_DECIMAL;
  private static NumberFormat PERCENT_FORMATTER_1_DECIMAL_OPT;
  private static NumberFormat PERCENT_FORMATTER_2_DECIMAL;

  static
  {
  PERCENT_FORMATTER_0_DECIMAL.setMaximumFractionDigits(0);
  PERCENT_FORMATTER_0_DECIMAL.setMinimumFractionDigits(0);
  PERCENT_FORMATTER_0_DECIMAL.setMinimumIntegerDigits(1);

  PERCENT_FORMATTER_1_DECIMAL = NumberFormat.getPercentInstance(Locale.getDefault());
  PERCENT_FORMATTER_1_DECIMAL.setMaximumFractionDigits(1);
  PERCENT_FORMATTER_1_DECIMAL.setMinimumFractionDigits(1);

  // With zero minimum integer digits, a fraction like 0.005 would show as .5% instead of 0.5%.
  if (SHOW_LEADING_ZEROS)

    PERCENT_FORMATTER_1_DECIMAL.setMinimumIntegerDigits(1);

  else

    PERCENT_FORMATTER_1_DECIMAL.setMinimumIntegerDigits(0);


  PERCENT_FORMATTER_1_DECIMAL_OPT = NumberFormat.getPercentInstance(Locale.getDefault());
  PERCENT_FORMATTER_1_DECIMAL_OPT.setMaximumFractionDigits(1);
  // Shows the tenths digit only when it is not zero, so 0.25 gives 25% and 0.255 gives 25.5%.
  PERCENT_FORMATTER_1_DECIMAL_OPT.setMinimumFractionDigits(0);

  if (SHOW_LEADING_ZEROS)

    PERCENT_FORMATTER_1_DECIMAL_OPT.setMinimumIntegerDigits(1);

  else

    PERCENT_FORMATTER_1_DECIMAL_OPT.setMinimumIntegerDigits(0);


  PERCENT_FORMATTER_2_DECIMAL = NumberFormat.getPercentInstance(Locale.getDefault());
  PERCENT_FORMATTER_2_DECIMAL.setMaximumFractionDigits(2);
  PERCENT_FORMATTER_2_DECIMAL.setMinimumFractionDigits(2);

  if (SHOW_LEADING_ZEROS)

    PERCENT_FORMATTER_2_DECIMAL.setMinimumIntegerDigits(1);

  else

    PERCENT_FORMATTER_2_DECIMAL.setMinimumIntegerDigits(0);
  }

  
  public static String formatFractionAsPercent1DecimalDigit(double number)
  {
  return PERCENT_FORMATTER_1_DECIMAL.format(number);
  }


  public static String formatFractionAsPercent1DecimalDigitOptional(double number)
  {
  return PERCENT_FORMATTER_1_DECIMAL_OPT.format(number);
  }


  public static String formatFractionAsPercent2DecimalDigit(double number)
  {
  return PERCENT_FORMATTER_2_DECIMAL.format(number);
  }

    
  /**
   * Decimal thresholds used only by the bit-rate formatting.
   */
  private final static float BITS_PER_KILOBIT = 1000F;
  private final static float BITS_PER_MEGABIT = BITS_PER_KILOBIT * 1000;
  private final static float BITS_PER_GIGABIT = BITS_PER_MEGABIT * 1000;
  
  private static final String GBYTES_SUFFIX;
  private static final String MBYTES_SUFFIX;
  private static final String kBYTES_SUFFIX;
  private static final String BYTES_SUFFIX;

  private static final String GBytesPS_SUFFIX;
  private static final String MBytesPS_SUFFIX;
  private static final String KBytesPS_SUFFIX;
  private static final String BytesPS_SUFFIX;

  public static final String GbitsPS_SUFFIX;
  public static final String MbitsPS_SUFFIX;
  public static final String KbitsPS_SUFFIX;
  public static final String bitsPS_SUFFIX;

  static
  {
  // Each suffix comes from a TextFactory lookup that runs once, when the class is initialized.
  GBYTES_SUFFIX = TextFactory.getText("NumberUtil.Gbytes");
  MBYTES_SUFFIX = TextFactory.getText("NumberUtil.Mbytes");
  kBYTES_SUFFIX = TextFactory.getText("NumberUtil.kbytes");
  BYTES_SUFFIX = TextFactory.getText("NumberUtil.bytes");

  GBytesPS_SUFFIX = TextFactory.getText("NumberUtil.GBps_abbrev");
  MBytesPS_SUFFIX = TextFactory.getText("NumberUtil.MBps_abbrev");
  KBytesPS_SUFFIX = TextFactory.getText("NumberUtil.kBps_abbrev");
  BytesPS_SUFFIX = TextFactory.getText("NumberUtil.Bps_abbrev");

  GbitsPS_SUFFIX = TextFactory.getText("NumberUtil.Gbps_abbrev");
  MbitsPS_SUFFIX = TextFactory.getText("NumberUtil.Mbps_abbrev");
  KbitsPS_SUFFIX = TextFactory.getText("NumberUtil.kbps_abbrev");
  bitsPS_SUFFIX  = TextFactory.getText("NumberUtil.bps_abbrev");
  }


  private static NumberFormat INTEGER_FORMATTER;
  private static NumberFormat PERCENT_FORMATTER;
  private static DecimalFormat THOUSANDTHS_FORMATTER;
  private static DecimalFormat TENTHS_FORMATTER;

  static
    {
    // The patterns differ only in the leading zero. For example, 0.5 gives 0.500 with 0.000 and
    // .500 with #.000.
    if (SHOW_LEADING_ZEROS)
      {
      INTEGER_FORMATTER = NumberFormat.getIntegerInstance(Locale.getDefault());
      INTEGER_FORMATTER.setMinimumIntegerDigits(1);

      PERCENT_FORMATTER = NumberFormat.getPercentInstance(Locale.getDefault());
      PERCENT_FORMATTER.setMinimumIntegerDigits(1);
      PERCENT_FORMATTER.setMaximumFractionDigits(1);
      PERCENT_FORMATTER.setMinimumFractionDigits(1);

      THOUSANDTHS_FORMATTER = new DecimalFormat("0.000");
      TENTHS_FORMATTER = new DecimalFormat("#,##0.0");
      }


    else
      {
      INTEGER_FORMATTER = NumberFormat.getIntegerInstance(Locale.getDefault());
      INTEGER_FORMATTER.setMinimumIntegerDigits(0);

      PERCENT_FORMATTER = NumberFormat.getPercentInstance(Locale.getDefault());
      PERCENT_FORMATTER.setMinimumIntegerDigits(0);
      PERCENT_FORMATTER.setMaximumFractionDigits(1);
      PERCENT_FORMATTER.setMinimumFractionDigits(1);

      THOUSANDTHS_FORMATTER = new DecimalFormat("#.000");
      TENTHS_FORMATTER = new DecimalFormat("#,###.0");
      }
    }  

  
  public static String formatInteger(Number number)
  {
  return INTEGER_FORMATTER.format(number);
  }

  
  /**
   * @param duration 
   *          time measured in milliseconds
   */
  public static String formatDurationMillisAsSeconds(long duration)
  {
  // Divides by 1000 to get seconds with three decimals, so 1234 gives 1.234.
  return THOUSANDTHS_FORMATTER.format(duration / 1000F);
  }


}
