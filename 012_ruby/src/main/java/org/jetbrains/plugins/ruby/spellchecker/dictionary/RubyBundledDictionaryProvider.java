/*
 * Supplies the spellchecker with a fixed list of bundled dictionary file names, one per Ruby
 * library or tool plus a general "ruby.dic". The single method builds and returns the whole list,
 * so adding a dictionary means adding its exact file name here, with the same case and the ".dic"
 * extension.
 */
package org.jetbrains.plugins.ruby.spellchecker.dictionary;

import com.intellij.spellchecker.BundledDictionaryProvider;

public final class RubyBundledDictionaryProvider implements BundledDictionaryProvider {
  @Override
  public String[] getBundledDictionaries() {
    // A new array is built on every call, so a caller that changes the returned array does not
    // affect later calls; the entries are plain relative file names.
    return new String[]{"actionpack.dic", "activemodel.dic", "activerecord.dic", "activesupport.dic", "arel.dic",
            "authlogic.dic", "builder.dic", "bundler.dic", "capistrano.dic", "capybara.dic", "carrierwave.dic", "chef.dic", "childprocess.dic",
            "cucumber-rails.dic", "cucumber.dic", "diff-lcs.dic", "erubis.dic", "errno.dic", "eventmachine.dic", "factory_girl.dic", "ffi.dic",
            "gherkin.dic", "haml.dic", "hashie.dic", "highline.dic", "hike.dic", "hpricot.dic", "i18n.dic", "ipaddress.dic",
            "journey.dic", "json.dic", "mail.dic", "metaclass.dic", "mime-types.dic", "mixlib-authentication.dic", "mixlib-shellout.dic",
            "mocha.dic", "multi_json.dic", "mustache.dic", "net-sftp.dic", "net-ssh.dic", "nokogiri.dic", "ohai.dic", "omniauth.dic",
            "polyglot.dic", "rack-cache.dic", "rack-ssl.dic", "rack.dic", "rails.dic", "railties.dic", "rake.dic", "rdoc.dic", "RedCloth.dic",
            "redis.dic", "resque.dic", "rspec-core.dic", "rspec-expectations.dic",
            "rspec-mocks.dic", "rspec-rails.dic", "ruby.dic", "rubyzip.dic", "selenium-webdriver.dic", "shoulda-context.dic", "shoulda-matchers.dic",
            "sinatra.dic", "spork.dic", "spring.dic", "sprockets.dic", "systemu.dic", "tilt.dic", "treetop.dic", "webrat.dic",
            "websocket.dic", "xpath.dic", "yard.dic"};
  }
}
