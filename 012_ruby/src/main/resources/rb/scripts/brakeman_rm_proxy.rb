# Runs the Brakeman of the bundle (the Gemfile) of the Rails application in the working folder on that application,
# with the arguments as on Brakeman's command line (-wN for the weakest confidence to report, --output FILE for reports
# to write as well), and prints the report as JSON on stdout. Exits with 0 when the report is printed, whatever it
# warns of; 4 when there is no Rails application there; 255 on wrong arguments or any other failure.
require 'bundler/setup'
require 'brakeman'

begin
  options, = Brakeman::Options.parse!(ARGV)
  options[:app_path] = Dir.pwd
  options[:quiet] = true
  options[:report_progress] = false
  puts Brakeman.run(options).report.to_json
rescue Brakeman::NoApplication => e
  warn e.message
  exit 4
rescue StandardError => e
  warn e.message
  exit 255
end
