# Runs the Minitest or Test::Unit files named one a line in INTELLIJ_IDEA_RUN_CONF_TEST_FILE_PATH, with the working
# folder's lib and test on the load path. The arguments (such as "--name /test_login/") go to the framework's own
# runner, which prints each failure and the totals at exit and exits with 1 when a test failed.
%w[lib test].each { |dir| $LOAD_PATH.unshift(File.expand_path(dir)) if File.directory?(dir) }

ENV.fetch('INTELLIJ_IDEA_RUN_CONF_TEST_FILE_PATH', '').split("\n").each { |file| require File.expand_path(file) }
