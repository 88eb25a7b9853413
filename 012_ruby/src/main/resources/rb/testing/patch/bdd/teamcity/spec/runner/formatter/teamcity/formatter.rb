# The RSpec 3 formatter of the IDE's RSpec runs (required with --require, named with --format): it reports the run
# to the test console as service messages, one a line: the number of examples, each example group as a suite
# (testSuiteStarted/testSuiteFinished), and each example's start, failure (message and backtrace) or pending
# reason, and end with its duration (testStarted, testFailed, testIgnored, testFinished), each located by its file
# and line. Messages RSpec prints outside examples (a spec file that fails to load, "No examples found") and the
# totals line are printed as they are.
require 'rspec/core'

module Spec
  module Runner
    module Formatter
      class TeamcityFormatter
        RSpec::Core::Formatters.register self, :start, :example_group_started, :example_group_finished,
                                         :example_started, :example_passed, :example_failed, :example_pending,
                                         :message, :dump_summary

        ESCAPES = { '|' => '||', "'" => "|'", "\n" => '|n', "\r" => '|r', '[' => '|[', ']' => '|]',
                    "\u0085" => '|x', "\u2028" => '|l', "\u2029" => '|p' }.freeze

        def initialize(output)
          @output = output
          @groups = []
        end

        def start(notification)
          service_message('enteredTheMatrix')
          service_message('testCount', count: notification.count)
        end

        def example_group_started(notification)
          group = notification.group
          name = group.description.to_s
          name = group.name.to_s if name.empty?
          @groups.push(name)
          service_message('testSuiteStarted', name: name, locationHint: location(group.metadata))
        end

        def example_group_finished(_notification)
          service_message('testSuiteFinished', name: @groups.pop)
        end

        def example_started(notification)
          example = notification.example
          # the name the example ends with too: an example without a description gets its generated one only after it runs
          @example_name = example_name(example)
          service_message('testStarted', name: @example_name, locationHint: location(example.metadata),
                                         captureStandardOutput: 'true')
        end

        def example_passed(notification)
          example_finished(notification.example)
        end

        def example_failed(notification)
          exception = notification.exception
          service_message('testFailed', name: @example_name, message: exception_message(exception),
                                        details: notification.formatted_backtrace.join("\n"))
          example_finished(notification.example)
        end

        def example_pending(notification)
          example = notification.example
          service_message('testIgnored', name: @example_name, message: example.execution_result.pending_message.to_s)
          example_finished(example)
        end

        def message(notification)
          @output.puts(notification.message)
        end

        def dump_summary(summary)
          @output.puts(summary.totals_line)
        end

        private

        def example_finished(example)
          run_time = example.execution_result.run_time || 0
          service_message('testFinished', name: @example_name, duration: (run_time * 1000).round)
        end

        def example_name(example)
          name = example.description.to_s
          name.empty? ? example.location.to_s : name
        end

        def exception_message(exception)
          message = exception.message.to_s
          exception.is_a?(RSpec::Expectations::ExpectationNotMetError) ? message.strip : "#{exception.class}: #{message}".strip
        rescue NameError
          "#{exception.class}: #{exception.message}".strip
        end

        def location(metadata)
          file = metadata[:absolute_file_path] || File.expand_path(metadata[:file_path].to_s)
          "file://#{file}:#{metadata[:line_number]}"
        end

        def service_message(name, attributes = {})
          text = attributes.map { |key, value| " #{key}='#{escape(value)}'" }.join
          @output.puts("##teamcity[#{name}#{text}]")
          @output.flush
        end

        def escape(value)
          text = value.to_s
          text = text.dup.force_encoding(Encoding::UTF_8) unless text.encoding == Encoding::UTF_8
          text.scrub('?').gsub(/[|'\n\r\[\]\u0085\u2028\u2029]/) { |char| ESCAPES[char] }
        end
      end
    end
  end
end
