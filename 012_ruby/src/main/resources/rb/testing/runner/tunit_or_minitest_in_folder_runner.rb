# Runs the Minitest or Test::Unit files below INTELLIJ_IDEA_RUN_CONF_FOLDER_PATH that match
# INTELLIJ_IDEA_RUN_CONF_SEARCH_MASK (masks separated by ", "; a "file#test_name" mask runs that test only), from
# INTELLIJ_IDEA_RUN_CONF_WORKING_DIR when given. With INTELLIJ_IDEA_TUNIT_DRB_RUNNER_PATH set, the files go to that
# preloader through the launcher command line in INTELLIJ_IDEA_RUN_CONF_LAUNCHER_CMDLINE instead.
require 'shellwords'

work_dir = ENV['INTELLIJ_IDEA_RUN_CONF_WORKING_DIR'].to_s
Dir.chdir(work_dir) unless work_dir.empty?
folder = ENV.fetch('INTELLIJ_IDEA_RUN_CONF_FOLDER_PATH', '.')

files = []
names = []
ENV.fetch('INTELLIJ_IDEA_RUN_CONF_SEARCH_MASK', '**/*_test.rb').split(', ').each do |mask|
  pattern, name = mask.split('#', 2)
  names << Regexp.escape(name) if name
  files.concat(Dir.glob(File.join(folder, pattern)).select { |file| File.file?(file) })
end
files = files.uniq.sort
ARGV.push('--name', "/^(#{names.join('|')})$/") unless names.empty?

preloader = ENV['INTELLIJ_IDEA_TUNIT_DRB_RUNNER_PATH'].to_s
unless preloader.empty?
  launcher = ENV['INTELLIJ_IDEA_RUN_CONF_LAUNCHER_CMDLINE'].to_s
  launcher = launcher.include?("\n") ? launcher.split("\n") : Shellwords.split(launcher)
  exec(*launcher, preloader, *files, *ARGV)
end

%w[lib test].each { |dir| $LOAD_PATH.unshift(File.expand_path(dir)) if File.directory?(dir) }
files.each { |file| require File.expand_path(file) }
