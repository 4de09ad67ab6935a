/*
 * Reads a clear-text password from the -p/--password command-line option when constructed, then
 * hashes it with bcrypt and prints both the clear and hashed values. The constructor must run
 * first, since it fills the field that encryptPassword reads. A missing option prints usage and
 * exits with status 1, as does a parse failure once encryptPassword runs.
 */
package com.seldavik.passwordcrypter;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.mindrot.jbcrypt.BCrypt;

/**
 * Bcrypt based utility for encrypting passwords.
 * 
 */

public class PasswordCrypter {

    /**
     * Set only from the -p option value; stays null if parsing fails.
     */
    private String clearTextPassword;

    public PasswordCrypter(final String[] a_args) {
        initialiseOptions(a_args);
    }

    private void initialiseOptions(final String[] a_args) {
        final Options gnuOptions = new Options();

        gnuOptions.addOption("p", "password", true, "Clear text password");

        final CommandLineParser cmdLineParser = new GnuParser();
        CommandLine commandLine;

        try {
            commandLine = cmdLineParser.parse(gnuOptions, a_args);

            // Exits before the field is read, so a run without -p never reaches hashing.
            if (!commandLine.hasOption("p")) {
                System.err.println("\npassword must be provided!\n");
                displayUsage(gnuOptions);
                System.exit(1);
            }
            clearTextPassword = commandLine.getOptionValue("p");
        } catch (ParseException eParse) {
            // Leaves the password null, so encryptPassword reports the failure and exits with 1.
            System.err.println("Unexpected error processing command line options! Error: " + eParse.getMessage());
        }
    }

    /**
     * Encrypt a given password using bcrypt and write it to the console. 
     */
    public void encryptPassword() {
        if (clearTextPassword != null) {
            // gensalt makes a new random salt on each call, so the same password gives a different
            // hash on each run.
            final String encryptedPassword = BCrypt.hashpw(clearTextPassword, BCrypt.gensalt());
            System.out.println("Clear text password: " + clearTextPassword + "\n" + "Encrypted password: " + encryptedPassword);
        } else {
            System.err.println("An unexpected error has occurred!");
            System.exit(1);
        }
    }

    private void displayUsage(final Options a_cmdLineOptions) {
        final HelpFormatter formatter = new HelpFormatter();
        formatter.printHelp("PasswordCrypter", a_cmdLineOptions, true);
    }

    public static void main(final String[] a_args) {
        final PasswordCrypter passwordCrypter = new PasswordCrypter(a_args);
        passwordCrypter.encryptPassword();
    }
}
