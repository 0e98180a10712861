package oracle.apps.fnd.applcp.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

public class OptionParser {

   /**
    * Parses command line arguments and returns a map of option-value pairs.
    * The passed in String array should be organized as follows:
    *
    * optionName1 optionValue1 optionName2 optionValue2 ...
    *
    * A non-null HashMap containing valid option-names (e.g. -input.dir) as keys
    * and option-description mnemonics (e.g. inputDir). The latter will be used
    * as the keys in the output Map.
    * @param options Map of valid options
    * @param args command line arguments
    * @return Properties of option-value pairs
    * @throws IllegalArgumentException if unknown option provided or a value is missing
    */
   public static Properties getOptionValues(HashMap options, String[] args) 
                                                               throws IllegalArgumentException
   {
      Properties optionValues = new Properties();
      String message=null;
      // Names are expected at even indexes, each followed by its value. An unknown name is also
      // stepped over by 2, so the token after it is skipped.
      for (int i=0;i<args.length;i+=2){
         if(options.containsKey(args[i])){ //if known option
            // A value is missing when the option is the last token or when the next token is
            // itself a known option name. This check stops the loop at once.
            if (i+1>=args.length || options.containsKey(args[i+1])){
               message = "Please specify a value for option: " + args[i];
               break;
            }
            else {
               // The map stores the mnemonic, not the flag. If the same option is given twice, the
               // later value wins.
               optionValues.put(options.get(args[i]),args[i+1]);
            }
         }
         else { // if unknown option
            // The loop does not stop here, so the message ends up naming the last unknown option.
            // With {"-x","1","-y","2"} and neither option known, it reports -y.
            message = "Unknown option: " + args[i];
         }
      }
      if (message!=null) {
         throw new IllegalArgumentException(message);
      }
      // The file is read after the command line, so values given on the command line take
      // precedence.
      importConfigValues(optionValues);
      return optionValues;
   }

   /**
    * Imports values from the configuration file specified by the configfile
    * option (if one exists).  The attributes from the file are then
    * added to the parameter map if they don't already exist in the map. 
    * Consequently, any parameters that are passed in on the command line would
    * override the values from the configuration file.
    * @param optionValues Properties to import.
    * @throws IllegalArgumentException
    */
   private static void importConfigValues(Properties optionValues)
      throws IllegalArgumentException
   {
      try
      {
         // The check uses the mnemonic "configfile", not the command line flag.
         if (optionValues.containsKey("configfile"))
         {
            Properties configProps = new Properties();
            try (FileInputStream configStream = new FileInputStream(optionValues.getProperty("configfile"))) {
               configProps.load(configStream);
            }
            Set keySet = configProps.keySet();
            for (Object key : keySet) {
               String internedKey = ((String)key).intern();
               if (!optionValues.containsKey(internedKey))
                  optionValues.put(internedKey, configProps.get(key));
            }
         }
      } catch (IOException ioE) {
              // A missing or unreadable file is reported as an IllegalArgumentException that names
              // the path.
              throw new IllegalArgumentException(
                    "Error reading configuration file: "+
                    optionValues.getProperty("configfile"));
      }
   }
}
